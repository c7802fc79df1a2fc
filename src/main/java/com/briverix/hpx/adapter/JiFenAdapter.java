/*
 * Lists points records from JiFenBean items, each with a remark, a time, a signed score change and
 * an image. The score string is parsed to choose a sign prefix and a colour. The image is loaded
 * from a base URL plus the bean's path, and falls back to a placeholder if starting the load
 * throws.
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
import com.briverix.hpx.bean.JiFenBean;

import java.util.List;

public class JiFenAdapter extends BaseAdapter {
	private Context context;
	private List<JiFenBean> jiFenBeansList;
	private LayoutInflater layoutInflater;

	public JiFenAdapter(Context context, List<JiFenBean> jiFenBeansList) {
		this.jiFenBeansList = jiFenBeansList;
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return jiFenBeansList == null ? 0 : jiFenBeansList.size();
	}

	@Override
	public Object getItem(int position) {
		return jiFenBeansList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The bean is read before the row view is prepared. Position stays within the list as long
		// as getCount reflects the same list.
		JiFenBean jiFenBean = jiFenBeansList.get(position);
		ViewHolder viewHolder;
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.jifen_listview_item,
					null);
			viewHolder.jiafen_shuoming = (TextView) convertView
					.findViewById(R.id.jiafen_shuoming);
			viewHolder.jifen_change_item = (TextView) convertView
					.findViewById(R.id.jifen_change_item);
			viewHolder.jifen_img_item = (ImageView) convertView
					.findViewById(R.id.jifen_img_item);
			viewHolder.jifen_time = (TextView) convertView
					.findViewById(R.id.jifen_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.jiafen_shuoming.setText(jiFenBean.getRemark());
		viewHolder.jifen_time.setText(jiFenBean.getTime());
		// getScore must be an integer string such as "12" or "-3". Integer.parseInt throws
		// NumberFormatException for anything else, including null or "1.5".
		int score = Integer.parseInt(jiFenBean.getScore());
		// Zero counts as a gain: "0" shows "+0" in the first colour. "-3" shows "-3" in the second
		// colour, because String.valueOf already includes the minus sign.
		if (score >= 0) {
			viewHolder.jifen_change_item.setText("+"+score);
			viewHolder.jifen_change_item.setTextColor(0xffea68a2);
		} else {
			viewHolder.jifen_change_item.setText(String.valueOf(score));
			viewHolder.jifen_change_item.setTextColor(0xff66cccc);
		}

		// The catch covers only exceptions thrown while building the URL or starting the load. A
		// failure during the asynchronous download does not reach it.
		try {
			ImageLoader.getInstance().displayImage(
					context.getResources().getString(R.string.app_7xn_img_url)
							+ jiFenBean.getImage(), viewHolder.jifen_img_item);
		} catch (Exception e) {
			viewHolder.jifen_img_item.setImageResource(R.drawable.empty_img);
		}
		return convertView;

	}

	class ViewHolder {
		private TextView jiafen_shuoming;
		private TextView jifen_change_item;
		private ImageView jifen_img_item;
		private TextView jifen_time;
	}

}
