/*
 * Backs a list view with notices, one row per MessageBean, each row showing the notice's title,
 * content and time.
 */
package com.dalmenix.sunsun.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.beans.MessageBean;

import java.util.List;

/** Lists notices: title, text and time of each. */
public class SystemAnnounceAdapter extends BaseAdapter {
	/**
	 * This is the caller's list itself, so changes show only after notifyDataSetChanged.
	 */
	private List<MessageBean> list;

	public SystemAnnounceAdapter(List<MessageBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating against parent without attaching keeps the layout params of item_announce,
			// which the list view then honours.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_announce, parent, false);
		}
		// Rows are reused without a holder, so all three findViewById calls run on every bind.
		// Every text is set each time, so a reused row never shows stale text.
		MessageBean bean = list.get(position);
		((TextView) convertView.findViewById(R.id.title)).setText(bean.getTitle());
		((TextView) convertView.findViewById(R.id.content)).setText(bean.getContent());
		((TextView) convertView.findViewById(R.id.time)).setText(bean.getTime());
		return convertView;
	}
}
