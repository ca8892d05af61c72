/*
 * Lays out GoodBean items two per row in page_item rows, with a fixed count of three rows. Rows 0
 * to 2 read list indices 0 to 5, so the list must hold at least six beans. Each row loads its left
 * image from bean 2·position, and both its right and third images from bean 2·position+1. The left
 * and right images carry their bean's toString() as a tag. Their click listeners, added once per
 * inflated row, pass that string as the "what" extra to GoodDetailActivity.
 */
package com.dalmenix.sunsun.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.application.App;
import com.dalmenix.sunsun.beans.GoodBean;
import com.dalmenix.sunsun.shop.ui.GoodDetailActivity;
import com.dalmenix.sunsun.utils.XImageLoader;

import java.util.List;

public class PahopAdapter extends BaseAdapter {

	private List<GoodBean> list;
	private Activity activity;

	public PahopAdapter(List<GoodBean> list, Activity activity) {
		this.list = list;
		this.activity = activity;
	}
	@Override
	public int getCount() {
		// Fixed at three rows whatever the list size.
		return 3;
	}

	@Override
	public String getItem(int position) {
		// Returns the bean's toString(), which getView uses as the click tag.
		return list.get(position).toString();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(App.ctx).inflate(R.layout.page_item, null);
			viewHolder = new ViewHolder();
			viewHolder.leftImageView = (ImageView) convertView.findViewById(R.id.img_am_leit);
			viewHolder.rightImageView = (ImageView) convertView.findViewById(R.id.img_am_centet);
			viewHolder.con=(ImageView) convertView.findViewById(R.id.img_am_gheit);
			convertView.setTag(viewHolder);
			viewHolder.leftImageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Reads the tag set on the latest bind, so a recycled row opens the good it
					// currently shows.
					Intent intent=new Intent(activity, GoodDetailActivity.class);
					intent.putExtra("what", (String)v.getTag());
					activity.startActivity(intent);
				}
			});
			viewHolder.rightImageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(activity, GoodDetailActivity.class);
					intent.putExtra("what", (String)v.getTag());
					activity.startActivity(intent);
				}
			});
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Example: position 1 tags the left image with item 2, and the right image and con with
		// item 3.
		viewHolder.leftImageView.setTag(getItem(position * 2));
		viewHolder.rightImageView.setTag(getItem(position * 2+1));
		viewHolder.con.setTag(getItem(position * 2+1));
		XImageLoader.load(list.get(position * 2).getUrl(), viewHolder.leftImageView);
		XImageLoader.load(list.get(position * 2+1).getUrl(), viewHolder.rightImageView);
		XImageLoader.load(list.get(position * 2+1).getUrl(), viewHolder.con);
		return convertView;
	}
	
	class ViewHolder {
		ImageView leftImageView;
		ImageView rightImageView;
		ImageView con;
	}
}
