/*
 * Fills rows for free courses from CourseFreeBean with a name, organisation, age range text,
 * distance, remaining count and an image. Rows are inflated once from course_free_listview_item
 * and reused through a ViewHolder kept in the view tag. Every bind resets all six views, so a
 * recycled row shows only the current bean.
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
import com.briverix.hpx.bean.CourseFreeBean;

import java.util.List;

/**
 * 中小学免费数据
 *
 */
public class CourseFreeAdapter extends BaseAdapter{

	private Context context;
	private List<CourseFreeBean> courseFreeList;
	private LayoutInflater layoutInflater;
	
	public CourseFreeAdapter(Context context,List<CourseFreeBean> courseFreeList) {
		this.context = context;
		this.courseFreeList = courseFreeList;
		this.layoutInflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView asks for no rows.
		return courseFreeList == null ? 0 : courseFreeList.size();
	}

	@Override
	public Object getItem(int position) {
		return courseFreeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position is used as the id.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		// Only the first use of a row inflates it and looks up its children; a recycled view
		// returns its cached holder through getTag.
		if(view == null){
			viewHolder = new ViewHolder();
			view = layoutInflater.inflate(R.layout.course_free_listview_item, null);
			viewHolder.course_distance_text_item = (TextView) view.findViewById(R.id.course_distance_text_item);
			viewHolder.course_free_age = (TextView) view.findViewById(R.id.course_free_age);
			viewHolder.course_free_img_item = (ImageView) view.findViewById(R.id.course_free_img_item);
			viewHolder.course_free_name = (TextView) view.findViewById(R.id.course_free_name);
			viewHolder.course_free_orgname = (TextView) view.findViewById(R.id.course_free_orgname);
			viewHolder.course_surplus = (TextView) view.findViewById(R.id.course_surplus);
			view.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) view.getTag();
		}
		// Read after the holder is ready, because both branches end with every holder field set.
		CourseFreeBean courseFreeBean = courseFreeList.get(position);
		// The remaining count goes straight to setText as the bean returns it.
		viewHolder.course_surplus.setText(courseFreeBean.getSurplus());
		viewHolder.course_free_orgname.setText(courseFreeBean.getOrgName());
		viewHolder.course_free_name.setText(courseFreeBean.getName());
		viewHolder.course_free_age.setText(courseFreeBean.getAgeDurationStr());
		viewHolder.course_distance_text_item.setText(courseFreeBean.getDistance());
		// The URL is the app_7xn_img_url string resource with the bean's image name appended
		// directly; no separator is added here.
		ImageLoader.getInstance().displayImage(context.getResources().getString(R.string.app_7xn_img_url) + courseFreeBean.getImage(), viewHolder.course_free_img_item);
		return view;
	}
	
	/**
	 * Plain holder with one field per child view, filled once per inflated row.
	 */
	private class ViewHolder{
		private TextView course_free_name; // 名称
		private TextView course_free_orgname; // 机构名
		private TextView course_distance_text_item; // 距离
		private TextView course_free_age; // 年龄
		private TextView course_surplus; //剩余
		private ImageView course_free_img_item;//图片
	}

}
