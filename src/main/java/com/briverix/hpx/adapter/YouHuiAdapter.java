/*
 * Feeds a list view with coupon rows built from a list of YouHuiBean. Each new row is inflated
 * from youhui_listview_item, and its four TextViews are cached in a ViewHolder stored as the
 * view's tag. getView then fills three of the texts from the bean at that position. getCount
 * treats a null list as empty, while getItem and getView index the list directly.
 */
package com.briverix.hpx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briverix.hpx.R;
import com.briverix.hpx.bean.YouHuiBean;

import java.util.List;

public class YouHuiAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private List<YouHuiBean> youHuiBeansList;

	public YouHuiAdapter(Context context, List<YouHuiBean> youHuiBeans) {
		layoutInflater = LayoutInflater.from(context);
		this.youHuiBeansList = youHuiBeans;
	}

	@Override
	public int getCount() {
		return youHuiBeansList == null ? 0 : youHuiBeansList.size();
	}

	@Override
	public Object getItem(int position) {
		return youHuiBeansList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so an item's id changes when items before it are added
		// or removed.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		YouHuiBean youHuiBean = youHuiBeansList.get(position);
		// A null view means no recycled row is available; otherwise the holder saved in the tag is
		// reused, so findViewById runs once per inflated row.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = layoutInflater.inflate(R.layout.youhui_listview_item, null);
			viewHolder.youhui_buytime = (TextView) view.findViewById(R.id.youhui_buytime);
			viewHolder.youhui_img = (TextView) view.findViewById(R.id.youhui_img);
			viewHolder.youhui_quancode = (TextView) view.findViewById(R.id.youhui_quancode);
			viewHolder.youhui_usetime = (TextView) view.findViewById(R.id.youhui_usetime);
			view.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) view.getTag();
		}
		// Texts are set on every call, recycled or not, so a reused row never keeps the previous
		// item's values.
		viewHolder.youhui_usetime.setText(youHuiBean.getYouhui_usetime());
		viewHolder.youhui_quancode.setText(youHuiBean.getYouhui_quancode());
		viewHolder.youhui_buytime.setText(youHuiBean.getYouhui_buytime());
		if ("".equals(youHuiBean.getYouhui_buytime())) {
		}
		return view;
	}

	class ViewHolder {
		private TextView youhui_buytime;
		private TextView youhui_quancode;
		private TextView youhui_usetime;
		private TextView youhui_img;

	}
}
