/*
 * Binds a list of CoursePriBean items to list rows showing an image, the current price, a
 * crossed-out old price, a name and an ordered count. On first inflation a ViewHolder is stored as
 * the row's tag so recycled rows skip findViewById. Every bind rewrites all five views from the
 * bean at that position.
 */
package com.briverix.hpx.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.briverix.hpx.R;
import com.briverix.hpx.bean.CoursePriBean;

import java.util.List;

public class CoursePriAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Held by reference, not copied. Callers that change the list must call notifyDataSetChanged
	 * on this adapter before the list redraws.
	 */
	private List<CoursePriBean> coursePriBeans;

	public CoursePriAdapter(Context context, List<CoursePriBean> coursePriBeans) {
		this.context = context;
		this.coursePriBeans = coursePriBeans;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view never calls getItem or getView and their
		// direct get calls are not reached.
		return coursePriBeans == null ? 0 : coursePriBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return coursePriBeans.get(position);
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
			convertView = layoutInflater.inflate(
					R.layout.course_hui_listview_item, null);
			viewHolder.course_hui_img = (ImageView) convertView
					.findViewById(R.id.course_hui_img);
			viewHolder.course_hui_nowprice = (TextView) convertView
					.findViewById(R.id.course_hui_nowprice);
			viewHolder.course_hui_oldprice = (TextView) convertView
					.findViewById(R.id.course_hui_oldprice);
			viewHolder.course_hui_orgname = (TextView) convertView
					.findViewById(R.id.course_hui_orgname);
			viewHolder.course_hui_person_count = (TextView) convertView
					.findViewById(R.id.course_hui_person_count);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		CoursePriBean coursePriBean = coursePriBeans.get(position);
		// Strike-through is added to the paint's own flags (anti-aliasing kept); it is reapplied on
		// every bind so recycled rows keep it.
		viewHolder.course_hui_oldprice.getPaint().setFlags(
				viewHolder.course_hui_oldprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		// Only an old price of exactly "0" is shown as blank. For example, "0" gives an empty
		// struck-through field while "120" shows 120 crossed out. Any other string, including
		// "0.00", is shown as is.
		viewHolder.course_hui_oldprice.setText(("0"
				.equals(coursePriBean.getOldPrice())) ? ""
				: coursePriBean.getOldPrice());
		viewHolder.course_hui_person_count.setText(coursePriBean.getOrdered());
		viewHolder.course_hui_orgname.setText(coursePriBean.getName());
		viewHolder.course_hui_nowprice.setText(coursePriBean.getPrice());
		// The bean's image path is appended to the base URL held in R.string.app_7xn_img_url. The
		// loader then fills the recycled ImageView asynchronously.
		ImageLoader.getInstance().displayImage(
				context.getResources().getString(R.string.app_7xn_img_url)
						+ coursePriBean.getImage(),
				viewHolder.course_hui_img);

		return convertView;
	}

	private class ViewHolder {
		private ImageView course_hui_img;
		private TextView course_hui_nowprice;
		private TextView course_hui_oldprice;
		private TextView course_hui_orgname;
		private TextView course_hui_person_count;
	}
}
