/*
 * Lists Tip results by name, reusing the history row layout with its delete button hidden. Each
 * row's text view is kept in the row's tag, so recycled rows skip findViewById.
 */
package com.briverix.hpx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.help.Tip;
import com.briverix.hpx.R;

import java.util.List;

/**
 * 地址搜索提示列表: shows each tip's name, without the history row's delete button.
 */
public class ChangeAdressPopupAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private List<Tip> tipList;

	public ChangeAdressPopupAdapter(Context context, List<Tip> tipList) {
		this.layoutInflater = LayoutInflater.from(context);
		this.tipList = tipList;
	}

	@Override
	public int getCount() {
		// A null list shows as zero rows rather than failing.
		return tipList == null ? 0 : tipList.size();
	}

	@Override
	public Object getItem(int i) {
		return tipList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		TextView change_adress_item_text;
		if (view == null) {
			view = layoutInflater.inflate(R.layout.change_adress_list_item, null);
			// Hidden once when the row is inflated; a recycled row comes back with the button
			// still gone.
			view.findViewById(R.id.change_address_item_delete).setVisibility(View.GONE);
			change_adress_item_text = (TextView) view.findViewById(R.id.change_adress_item_text);
			view.setTag(change_adress_item_text);
		} else {
			change_adress_item_text = (TextView) view.getTag();
		}
		// Set on every bind, so a recycled row never keeps an old name.
		change_adress_item_text.setText(tipList.get(i).getName());
		return view;
	}
}
