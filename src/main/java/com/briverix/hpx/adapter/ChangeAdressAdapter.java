/*
 * Lists stored address strings, and each row has a delete icon. A tap removes the string from the
 * shared list and writes the remaining entries to shared preferences as a string set under
 * sharedpre_change_address_history. It then refreshes the list, so the saved history and the shown
 * rows match.
 */
package com.briverix.hpx.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briverix.hpx.R;
import com.briverix.hpx.common.CommonUtil;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 定位改变器
 *
 */
public class ChangeAdressAdapter extends BaseAdapter{
	
	private Context context;
	private LayoutInflater layoutInflater;
	private List<String> stringList;
	
	public ChangeAdressAdapter(Context context,List<String> stringList) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.stringList = stringList;
	}

	@Override
	public int getCount() {
		return stringList == null ? 0 : stringList.size();
	}

	@Override
	public Object getItem(int i) {
		return stringList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		final String text = stringList.get(i);
		VIewHolder vIewHolder;
		if(view == null){
			vIewHolder = new VIewHolder();
			view = layoutInflater.inflate(R.layout.change_adress_list_item, null);
			vIewHolder.change_address_item_delete = (ImageView) view.findViewById(R.id.change_address_item_delete);
			vIewHolder.change_adress_item_text = (TextView) view.findViewById(R.id.change_adress_item_text);
			view.setTag(vIewHolder);
		}else{
			vIewHolder = (VIewHolder) view.getTag();
		}
		vIewHolder.change_adress_item_text.setText(text);
		// The position is stored on the icon at every bind, so a recycled row deletes the entry it
		// currently shows, not the one it was first inflated for.
		vIewHolder.change_address_item_delete.setTag(i);
		vIewHolder.change_address_item_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// After notifyDataSetChanged every visible row is bound again, so each tag gets
				// its new position before the next tap.
				int index = (Integer) view.getTag();
				stringList.remove(index);
				// A LinkedHashSet drops duplicate strings before saving; for example [A, B, A] is
				// saved as {A, B}.
				Set<String> stringSet = new LinkedHashSet<String>(stringList);
				SharedPreferences.Editor editor = CommonUtil.getSharedPreferences(context).edit();
				// commit writes the set to storage before returning, on the thread handling the
				// click.
				editor.putStringSet(context.getResources().getString(R.string.sharedpre_change_address_history),stringSet).commit();
				notifyDataSetChanged();
			}
		});
		return view;
	}
	
	private class VIewHolder{
		private ImageView change_address_item_delete;
		private TextView change_adress_item_text;
	}

}
