/*
 * Shows recommended goods two per row, row n holding items 2n and 2n+1, and opens a goods detail
 * screen on a tap. Each image view's tag carries the item id, set on every bind, and the click
 * listeners attached once per inflated view read it at click time. That id goes to
 * GoodDetailActivity under the extra "what".
 */
package com.dalmenix.sunsun.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.application.App;
import com.dalmenix.sunsun.beans.DianPuTuiJianBean;
import com.dalmenix.sunsun.shop.ui.GoodDetailActivity;
import com.dalmenix.sunsun.utils.XImageLoader;

import java.util.List;

public class DianPuTuiJianAdapter extends BaseAdapter {

	public DianPuTuiJianAdapter(List<DianPuTuiJianBean.GoodsItemBean> dataList,Activity activity) {
		this.dataList = dataList;
		this.activity = activity;
	}

	private List<DianPuTuiJianBean.GoodsItemBean> dataList;
	private Activity activity;

	@Override
	public int getCount() {
		// Rounds up so an odd last item still gets a row: 5 items give (5+1)/2 = 3 rows and 0
		// items give 0 rows.
		return (dataList.size()+1)/2;
	}

	/**
	 * Takes an item index, not a row index; getView passes position*2 and position*2+1.
	 */
	@Override
	public String getItem(int position) {
		return dataList.get(position).getId();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null)
		{
			convertView =LayoutInflater.from(App.ctx).inflate(R.layout.item_goods, null);
			holder = new ViewHolder();
			holder.leftImageView = (ImageView) convertView.findViewById(R.id.leftImageView);
			holder.rightImageView = (ImageView)convertView.findViewById(R.id.rightImageView);
			holder.nameLeft = (TextView)convertView.findViewById(R.id.nameLeft);
			holder.priceLeft = (TextView)convertView.findViewById(R.id.priceLeft);
			holder.nameRight = (TextView)convertView.findViewById(R.id.nameRight);
			holder.priceRight = (TextView)convertView.findViewById(R.id.priceRight);
			convertView.setTag(holder);
			// Listeners are set only for new views, so they read the id from the tag instead of
			// capturing a position.
			holder.leftImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, GoodDetailActivity.class);
					intent.putExtra("what", (String)v.getTag());
					activity.startActivity(intent);
				}
			});
			holder.rightImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, GoodDetailActivity.class);
					intent.putExtra("what", (String)v.getTag());
					activity.startActivity(intent);
				}
			});
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// The left item always exists: with 5 items, row 2 uses index 4, which is below 5.
		holder.leftImageView.setTag(getItem(position*2));
		holder.nameLeft.setText(dataList.get(position*2).getName());
		holder.priceLeft.setText("￥"+dataList.get(position*2).getPrice());
		// A placeholder is set before the async load so a recycled row does not briefly show the
		// previous good's picture.
		holder.leftImageView.setImageResource(R.drawable.homepage_off);
		XImageLoader.load(dataList.get(position*2).getImg(), holder.leftImageView);
		// The right slot is filled only when its index exists; with 5 items, row 2 needs index 5,
		// which fails 5 < 5.
		if(position*2+1<dataList.size())
		{
			holder.rightImageView.setVisibility(View.VISIBLE);
			holder.priceRight.setVisibility(View.VISIBLE);
			holder.nameRight.setVisibility(View.VISIBLE);
			holder.rightImageView.setTag(getItem(position*2+1));
			holder.nameRight.setText(dataList.get(position*2+1).getName());
			holder.priceRight.setText("￥"+dataList.get(position*2+1).getPrice());
			holder.rightImageView.setImageResource(R.drawable.homepage_off);
			XImageLoader.load(dataList.get(position*2+1).getImg(), holder.rightImageView);
		}
		else
		{
			// INVISIBLE keeps the slot's space in the layout; all three views are hidden so a
			// recycled row shows no leftover right-hand good.
			holder.rightImageView.setVisibility(View.INVISIBLE);
			holder.priceRight.setVisibility(View.INVISIBLE);
			holder.nameRight.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * Holds both halves of a row's views, found once per inflated view.
	 */
	class ViewHolder
	{
		ImageView leftImageView,rightImageView;
		TextView priceLeft,priceRight,nameLeft,nameRight;
	}
}
