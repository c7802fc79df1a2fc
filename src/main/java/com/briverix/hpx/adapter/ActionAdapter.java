/*
 * Binds a list of ActionBean items to ListView rows and reuses each inflated row through a
 * ViewHolder kept in the row's tag. Each row gets a price, a name and a taken/limit count line. It
 * also gets an image that the universal image loader fetches from the app_7xn_img_url string
 * resource joined with the bean's image name.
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
import com.briverix.hpx.bean.ActionBean;

import java.util.List;

/**
 * 活动页面
 *
 */
public class ActionAdapter extends BaseAdapter {

	/**
	 * Kept as passed in, so changes the caller makes to this list show only after
	 * notifyDataSetChanged.
	 */
	private List<ActionBean> actionBeanList;
	private LayoutInflater layoutInflater;
	private Context context;
	
	public ActionAdapter(Context context,List<ActionBean> actionBeanList) {
		this.actionBeanList = actionBeanList;
		this.layoutInflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the ListView never asks getView for a row.
		return actionBeanList == null ? 0 : actionBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return actionBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		ActionBean actionBean = actionBeanList.get(position);
		// Only a fresh row is inflated and has its children looked up once; a recycled row hands
		// back the holder saved in its tag.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.action_listview_item, null);
			viewHolder.action_img_item = (ImageView) convertView.findViewById(R.id.action_img_item);
			viewHolder.action_intro_item = (TextView) convertView.findViewById(R.id.action_intro_item);
			viewHolder.action_item_count = (TextView) convertView.findViewById(R.id.action_item_count);
			viewHolder.action_item_name = (TextView) convertView.findViewById(R.id.action_item_name);
			viewHolder.action_item_price = (TextView) convertView.findViewById(R.id.action_item_price);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.action_item_price.setText(actionBean.getPrice());
		viewHolder.action_item_name.setText(actionBean.getName());
		// An empty or "0" limit is shown as 不限; for example cnted "3" with cnt "0" reads "3/不限",
		// while cnt "20" reads "3/20".
		String cnt = "".equals(actionBean.getCnt()) || "0".equals(actionBean.getCnt()) ? "不限" : actionBean.getCnt();
		viewHolder.action_item_count.setText(actionBean.getCnted() + "/" + cnt);
		// Runs on every bind, recycled rows included, so the loader replaces the image the reused
		// row showed before.
		ImageLoader.getInstance().displayImage(context.getResources().getString(R.string.app_7xn_img_url) + actionBean.getImage(), viewHolder.action_img_item);
		return convertView;
	}
	
	private class ViewHolder{
		
		private ImageView action_img_item;
		private TextView action_item_price;
		private TextView action_item_name;
		private TextView action_item_count;
		private TextView action_intro_item;
	}

}
