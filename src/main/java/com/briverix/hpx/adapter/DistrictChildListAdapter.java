/*
 * Renders the child level of a selection menu from MenuTopListBean items and marks the selected
 * entries. Both branches set the row's background, check mark visibility and name colour on every
 * bind. A recycled row therefore never keeps the look of the item it showed before.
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

public class DistrictChildListAdapter extends BaseAdapter {
	private List<MenuTopListBean> typesBeansList;
	private Context context;

	public DistrictChildListAdapter(Context context,
			List<MenuTopListBean> typesBeansList) {
		this.context = context;
		this.typesBeansList = typesBeansList;
	}

	@Override
	public int getCount() {
		return typesBeansList == null ? 0 : typesBeansList.size();
	}

	@Override
	public Object getItem(int position) {
		// With a null list this returns a fresh MenuTopBean rather than a list element, but
		// getCount makes the list report zero rows in that case.
		return typesBeansList == null ? new MenuTopBean() : typesBeansList
				.get(position);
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.district_child_item, null);

			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.district_check = (TextView) convertView
					.findViewById(R.id.district_check);
			viewHolder.district_layout = (LinearLayout) convertView
					.findViewById(R.id.district_layout);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		MenuTopListBean typesBean = typesBeansList.get(position);
		viewHolder.name.setText(typesBean.getName());

		// Selection is read from the bean's own flag and the adapter keeps no selection state.
		// Callers change the flag on the beans and then notify the adapter.
		if (typesBean.isSelect()) {
			viewHolder.district_layout.setBackgroundColor(context.getResources()
					.getColor(R.color.district_child_selected));
			viewHolder.district_check.setVisibility(View.VISIBLE);
			viewHolder.name.setTextColor(0xff66cecc);
		} else {
			// INVISIBLE rather than GONE keeps the check mark's space in the layout, so the row
			// keeps the same size whether or not it is selected.
			viewHolder.district_check.setVisibility(View.INVISIBLE);
			viewHolder.name.setTextColor(0xff333333);
			viewHolder.district_layout.setBackgroundColor(context.getResources()
					.getColor(R.color.district_parent_selected));
		}
		return convertView;
	}

	private class ViewHolder {
		public LinearLayout district_layout;
		public TextView name;
		public TextView count;
		public TextView district_check;
	}
}
