/*
 * Shows the parent level of the district menu from MenuTopListBean items and highlights the
 * selected entry. A selected parent uses district_parent_selected, the same colour
 * DistrictChildListAdapter gives unselected child rows. Unselected parents are white.
 */
package com.briverix.hpx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briverix.hpx.R;
import com.briverix.hpx.bean.MenuTopListBean;

import java.util.List;

public class DistrictParentListAdapter extends BaseAdapter {
	private List<MenuTopListBean> districtBeansList;
	private Context context;

	public DistrictParentListAdapter(Context context,
			List<MenuTopListBean> districtBeansList) {
		this.context = context;
		this.districtBeansList = districtBeansList;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the indexing in getItem and getView is only reached
		// when a list is present.
		return districtBeansList == null ? 0 : districtBeansList.size();
	}

	@Override
	public Object getItem(int position) {
		return districtBeansList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflation and the findViewById lookups run only when no view is offered for reuse. From
		// then on, the holder tag serves every later bind of that row view.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.district_parent_item, null);

			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.count = (TextView) convertView.findViewById(R.id.count);
			viewHolder.district_layout = (LinearLayout) convertView
					.findViewById(R.id.district_layout);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		MenuTopListBean districtBean = districtBeansList.get(position);
		viewHolder.name.setText(districtBean.getName());

		// Each branch resets both the background and the text colour from the bean's flag. To
		// change selection, update the beans and then call notifyDataSetChanged.
		if (districtBean.isSelect()) {
			viewHolder.district_layout.setBackgroundColor(context.getResources()
					.getColor(R.color.district_parent_selected));
			viewHolder.name.setTextColor(0xff66cecc);
		} else {
			viewHolder.district_layout.setBackgroundColor(context.getResources()
					.getColor(R.color.white));
			viewHolder.name.setTextColor(0xff333333);
		}

		return convertView;
	}

	private class ViewHolder {
		public LinearLayout district_layout;
		public TextView name;
		public TextView count;
	}
}
