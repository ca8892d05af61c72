/*
 * Shows a list of MyPostModel items in forum_post_item_andpost rows, one row per model. getView
 * inflates a row once, caches its text views in a HandView tag, and rebinds them for each position
 * with the model's author, useip and message values.
 */
package com.dalmenix.sunsun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.address.MyPostModel;

import java.util.List;

public class MyPostAdaper extends BaseAdapter {
	private Context context;
	private List<MyPostModel> list;
	public MyPostAdaper(Context context,  List<MyPostModel> models) {
		this.context = context;
		list=models;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the host shows no rows.
		if (list == null) {
			return 0;
		} else {
			return list.size();
		}

	}

	@Override
	public Object getItem(int index) {
		return list.get(index);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself.
		return position;
	}

	@Override
	public int getItemViewType(int i) {

		return i;
	}

	/**
	 * Holds one row's views. getView fills only postname, posttime and postcontent.
	 */
	class HandView {
		private ImageView imghed, imgright, imgcentent, ping, zan;
		private TextView postname, posttime, postcontent, txt_zan, txt_ping;

	}
	@Override
	public View getView(int i, View view, ViewGroup group) {
		HandView mView = null;
		if (null == view) {
			mView = new HandView();
			view = LayoutInflater.from(context).inflate(
					R.layout.forum_post_item_andpost, null);
			mView.postname=(TextView) view.findViewById(R.id.post_name);
			mView.posttime=(TextView) view.findViewById(R.id.post_time);
			mView.postcontent=(TextView) view.findViewById(R.id.post_content);
			view.setTag(mView);
		} else {
			mView = (HandView) view.getTag();
		}
		mView.postname.setText(list.get(i).getAuthor());
		// The post_time view is filled from getUseip().
		mView.posttime.setText(list.get(i).getUseip());
		mView.postcontent.setText(list.get(i).getMessage());

		return view;
	}
}
