/*
 * Binds OrganizationBean items to rows showing an image, an address, a distance, a name and a
 * type. Unlike the other adapters here, it passes the bean's image string to the loader as a
 * complete URL with no base prefix. Row views are looked up once per inflated view and cached in a
 * ViewHolder tag.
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
import com.briverix.hpx.bean.OrganizationBean;

import java.util.List;

public class OrganizationAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * The adapter reads this list directly. Adding or removing items needs a notifyDataSetChanged
	 * call before the row count updates.
	 */
	private List<OrganizationBean> organizationBeanList;

	public OrganizationAdapter(Context context,
			List<OrganizationBean> organizationBeanList) {
		this.context = context;
		this.organizationBeanList = organizationBeanList;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Returns 0 for a null list, which keeps getView's direct get call from being reached.
		return organizationBeanList == null ? 0 : organizationBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return organizationBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		OrganizationBean organizationBean = organizationBeanList.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.org_listview_item,
					null);
			viewHolder.org_img_item = (ImageView) convertView
					.findViewById(R.id.org_img_item);
			viewHolder.org_adress = (TextView) convertView
					.findViewById(R.id.org_adress);
			viewHolder.org_distance_text_item = (TextView) convertView
					.findViewById(R.id.org_distance_text_item);
			viewHolder.org_name_item = (TextView) convertView
					.findViewById(R.id.org_name_item);
			viewHolder.org_type_item = (TextView) convertView
					.findViewById(R.id.org_type_item);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// All four text fields and the image are rewritten on each bind, so a recycled row shows
		// nothing from its previous organization. Distance is shown as the bean's string, with no
		// formatting.
		viewHolder.org_distance_text_item
				.setText(organizationBean.getDistance());
		viewHolder.org_adress.setText(organizationBean.getOrgAdress());
		viewHolder.org_name_item.setText(organizationBean.getOrgName());
		viewHolder.org_type_item.setText(organizationBean.getOrgType());
		ImageLoader.getInstance().displayImage(organizationBean.getImage(),
				viewHolder.org_img_item);
		return convertView;
	}

	private class ViewHolder {
		private ImageView org_img_item;
		private TextView org_adress;
		private TextView org_distance_text_item;
		private TextView org_name_item;
		private TextView org_type_item;
	}
}
