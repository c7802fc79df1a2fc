/*
 * Fills course rows from CourseFormalBean with a name, organisation, price, age range text,
 * distance and an image loaded by URL. Each row is inflated once from course_formal_listview_item
 * and then recycled, with its child views cached in a ViewHolder stored as the view's tag.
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
import com.briverix.hpx.bean.CourseFormalBean;

import java.util.List;

/**
 * 课表展示
 *
 */
public class CourseFormalAdapter extends BaseAdapter{

	private Context context;
	/**
	 * The caller's list, kept as given; getCount treats null as empty, while getItem and getView
	 * expect a list.
	 */
	private List<CourseFormalBean> courseFormalBeanList;
	private LayoutInflater layoutInflater;
	
	public CourseFormalAdapter(Context context,List<CourseFormalBean> courseFormalBeanList) {
		this.context = context;
		this.courseFormalBeanList = courseFormalBeanList;
		this.layoutInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// Zero for a null list, so no row is requested and the get calls below are not reached.
		return courseFormalBeanList == null ? 0 : courseFormalBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return courseFormalBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		// Fetched before the recycle check, so the bean is ready for both the fresh path and the
		// reused path.
		CourseFormalBean courseFormalBean = courseFormalBeanList.get(position);
		// The holder lives only in the tag, so setting the tag when inflating is what lets the
		// cast in the else branch work on reuse.
		if(view == null){
			viewHolder = new ViewHolder();
			view = layoutInflater.inflate(R.layout.course_formal_listview_item, null);
			viewHolder.course_formal_age = (TextView) view.findViewById(R.id.course_formal_age);
			viewHolder.course_formal_distance_text_item = (TextView) view.findViewById(R.id.course_formal_distance_text_item);
			viewHolder.course_formal_money = (TextView) view.findViewById(R.id.course_formal_money);
			viewHolder.course_formal_orgname = (TextView) view.findViewById(R.id.course_formal_orgname);
			viewHolder.course_formal_img_item = (ImageView) view.findViewById(R.id.course_formal_img_item);
			viewHolder.course_formal_name = (TextView) view.findViewById(R.id.course_formal_name);
			view.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.course_formal_name.setText(courseFormalBean.getName());
		viewHolder.course_formal_orgname.setText(courseFormalBean.getOrgName());
		viewHolder.course_formal_money.setText(courseFormalBean.getPrice());
		// Age range and distance are shown as the bean's strings; no unit or formatting is added
		// here.
		viewHolder.course_formal_age.setText(courseFormalBean.getAgeDurationStr());
		viewHolder.course_formal_distance_text_item.setText(courseFormalBean.getDistance());
		// Requested on every bind, recycled rows included, so the loader swaps the old image for
		// this position's. The URL is app_7xn_img_url followed directly by the bean's image name.
		ImageLoader.getInstance().displayImage(context.getResources().getString(R.string.app_7xn_img_url) + courseFormalBean.getImage(), viewHolder.course_formal_img_item);
		return view;
	}
	
	/**
	 * One field per child view that getView fills; filled once per inflated row and reused through
	 * the tag.
	 */
	private class ViewHolder{
		private TextView course_formal_name;
		private TextView course_formal_orgname;
		private TextView course_formal_money;
		private TextView course_formal_age;
		private TextView course_formal_distance_text_item;
		private ImageView course_formal_img_item;
	}

}
