/*
 * Binds each message's title, content and time into a row. A row is inflated only when there is
 * none to recycle, and its three text views are cached in a holder kept in the row's tag.
 */
package com.briverix.hpx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briverix.hpx.R;
import com.briverix.hpx.bean.MessageBean;

import java.util.List;

/**
 * 我的消息列表: title, content and time of each message.
 */
public class MyMessageAdapter extends BaseAdapter {
	private List<MessageBean> messageBeanList;
	private LayoutInflater layoutInflater;

	public MyMessageAdapter(Context context, List<MessageBean> messageBeanList) {
		this.messageBeanList = messageBeanList;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list reads as empty, so the list view asks for no rows.
		return messageBeanList == null ? 0 : messageBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return messageBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageBean messageBean = messageBeanList.get(position);
		ViewHolder viewHolder;
		// Only a fresh row needs its views looked up; a recycled row carries its holder in the
		// tag.
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.message_listview_item,
					null);
			viewHolder.message_title = (TextView) convertView
					.findViewById(R.id.message_title);
			viewHolder.message_content = (TextView) convertView
					.findViewById(R.id.message_content);
			viewHolder.message_time = (TextView) convertView
					.findViewById(R.id.message_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// All three fields are set on every bind, so a reused row shows nothing of its previous
		// message.
		viewHolder.message_title.setText(messageBean.getTitle());
		viewHolder.message_content.setText(messageBean.getContent());
		viewHolder.message_time.setText(messageBean.getTime());
		return convertView;
	}

	/**
	 * Caches the row's text views so that binding does no view lookups.
	 */
	class ViewHolder {
		private TextView message_title;
		private TextView message_content;
		private TextView message_time;
	}

}
