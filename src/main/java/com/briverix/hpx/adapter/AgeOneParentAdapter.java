/*
 * Shows MenuTopListBean entries as selectable rows, inflating district_child_item once per row and
 * reusing it through a tagged ViewHolder. Each bean's isSelect flag sets the row's look. A
 * selected row gets the district_parent_selected background, a visible check mark and text color
 * 0xff66cecc. Any other row gets a white background, a hidden check and text color 0xff333333.
 * Selection lives only in the beans, so changing it means updating isSelect and refreshing the
 * list.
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
import com.briverix.hpx.bean.MenuTopBean;
import com.briverix.hpx.bean.MenuTopListBean;

import java.util.List;

/**
 * Adapter 一级
 * 
 */
public class AgeOneParentAdapter extends BaseAdapter {
	private Context context;
	private List<MenuTopListBean> ageBeansList;

	public AgeOneParentAdapter(Context context, List<MenuTopListBean> ageBeansList) {
		this.context = context;
		this.ageBeansList = ageBeansList;
	}

	@Override
	public int getCount() {
		return ageBeansList == null ? 0 : ageBeansList.size();
	}

	@Override
	public Object getItem(int position) {
		// With no list this returns an empty MenuTopBean instead of calling get; getCount is zero
		// then.
		return ageBeansList == null ? new MenuTopBean() : ageBeansList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.district_child_item, null);

			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.district_check = (TextView) convertView.findViewById(R.id.district_check);
			viewHolder.district_layout = (LinearLayout) convertView.findViewById(R.id.district_layout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		MenuTopListBean typesBean = ageBeansList.get(position);

		viewHolder.name.setText(typesBean.getName());

		// Both branches set background, check visibility and text color, because a recycled row
		// may still carry the previous row's selected look.
		if (typesBean.isSelect()) {
			viewHolder.district_layout.setBackgroundColor(context.getResources().getColor(R.color.district_parent_selected));
			viewHolder.district_check.setVisibility(View.VISIBLE);
			viewHolder.name.setTextColor(0xff66cecc);
		} else {
			// INVISIBLE rather than GONE keeps the check's space, so names stay aligned whether or
			// not a row is selected.
			viewHolder.district_check.setVisibility(View.INVISIBLE);
			viewHolder.district_layout.setBackgroundColor(context.getResources().getColor(R.color.white));
			viewHolder.name.setTextColor(0xff333333);
		}
		return convertView;
	}

	private class ViewHolder {
		public TextView name;
		public TextView count;
		public TextView district_check;
		public LinearLayout district_layout;
	}
}
