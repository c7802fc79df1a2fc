/*
 * Renders consumption records (ConsumeBean) into rows with points, actual price, voucher number
 * and value, title, deal date and an image. Rows are inflated once and reused through a ViewHolder
 * kept in the view's tag. Every bind rewrites all seven views, so no data from a recycled row
 * remains.
 */
package com.briverix.hpx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.briverix.hpx.R;
import com.briverix.hpx.bean.ConsumeBean;

import java.util.List;

/**
 * 消费记录
 * 
 */
public class ConsumeAdapter extends BaseAdapter {

	/**
	 * Stored as given; a null list shows no rows because getCount returns zero.
	 */
	private List<ConsumeBean> consumeBeanList;
	private Context context;
	private LayoutInflater layoutInflater;

	public ConsumeAdapter(Context context, List<ConsumeBean> consumeBeanList) {
		this.consumeBeanList = consumeBeanList;
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return consumeBeanList == null ? 0 : consumeBeanList.size();
	}

	@Override
	public Object getItem(int i) {
		return consumeBeanList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		ConsumeBean consumeBean = consumeBeanList.get(i);
		// The first use of a row inflates consume_record_listview_item and caches its seven child
		// views, so later binds skip findViewById.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = layoutInflater.inflate(R.layout.consume_record_listview_item, null);
			viewHolder.consome_jifen = (TextView) view.findViewById(R.id.consome_jifen);
			viewHolder.consume_actual_price = (TextView) view.findViewById(R.id.consume_actual_price);
			viewHolder.consume_code = (TextView) view.findViewById(R.id.consume_code);
			viewHolder.consume_money = (TextView) view.findViewById(R.id.consume_money);
			viewHolder.consume_name = (TextView) view.findViewById(R.id.consume_name);
			viewHolder.consume_time = (TextView) view.findViewById(R.id.consume_time);
			viewHolder.consume_img = (ImageView) view.findViewById(R.id.consume_img);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// 设置文字内容
		viewHolder.consome_jifen.setText(consumeBean.getPoints());
		// Price, voucher number and voucher value go to setText as the bean returns them, with no
		// formatting here.
		viewHolder.consume_actual_price.setText(consumeBean.getPrice());
		viewHolder.consume_code.setText(consumeBean.getVouchersNo());
		viewHolder.consume_money.setText(consumeBean.getVouchersValue());
		viewHolder.consume_name.setText(consumeBean.getTitle());
		viewHolder.consume_time.setText(consumeBean.getDealDate());
		// If building the URL or starting the load throws, the placeholder empty_img is shown;
		// otherwise the loader replaces any image left by a recycled row.
		try{
			ImageLoader.getInstance().displayImage(context.getResources().getString(R.string.app_7xn_img_url) + consumeBean.getImage(), viewHolder.consume_img);
		}catch(Exception e){
			viewHolder.consume_img.setImageResource(R.drawable.empty_img);
		}
		return view;
	}

	/**
	 * Plain holder with one field per child view, filled once when a row is inflated.
	 */
	private class ViewHolder {
		private TextView consome_jifen;
		private TextView consume_actual_price;
		private TextView consume_code;
		private TextView consume_money;
		private TextView consume_name;
		private TextView consume_time;
		private ImageView consume_img;
	}
}
