/*
 * Renders an order's details as a mix of three row kinds: a status header, goods lines and a
 * bottom line with the total. Each bean's viewType picks the kind, and getItemViewType with
 * getViewTypeCount lets ListView keep a separate recycle pool per kind. A recycled view passed to
 * a builder was therefore made by that same builder, which makes its tag cast to the matching
 * holder class hold.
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
import com.dalmenix.sunsun.beans.OrderBean;
import com.dalmenix.sunsun.utils.DebugLog;
import com.dalmenix.sunsun.utils.DoubleParse;
import com.dalmenix.sunsun.utils.XImageLoader;

import java.util.List;

public class CustomListViewAdapter extends BaseAdapter {
	private Context context;
	private List<OrderBean.InnerDetailBean> list;

	public CustomListViewAdapter(Context context, List<OrderBean.InnerDetailBean> list) {
		super();
		this.context = context;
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

	/**
	 * ListView uses this value as an index into its recycle pools, so it must be from 0 up to one
	 * less than getViewTypeCount.
	 */
	@Override
	public int getItemViewType(int position) {
		return list.get(position).getViewType();
	}

	// 返回所有的layout的数量
	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Type 0 is a goods line, 1 the status header and 2 the total line.
		int viewType = getItemViewType(position);
		if (viewType == 0) {
			convertView = createGoodsView(position, convertView, parent);
		} else if (viewType == 1) {
			convertView = createTopView(position, convertView, parent);
		} else if (viewType == 2) {
			convertView = crateBottomView(position, convertView, parent);
		} else {
			convertView = null;
		}
		return convertView;
	}

	/**
	 * Builds or rebinds a header row holding just the order state.
	 */
	private View createTopView(int position, View convertView, ViewGroup parent) {
		TopViewHolder topViewHolder;
		if (convertView == null) {
			topViewHolder = new TopViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.custom_item_top, parent, false);
			topViewHolder.state = (TextView) convertView
					.findViewById(R.id.state);
			convertView.setTag(topViewHolder);
		} else {
			topViewHolder = (TopViewHolder) convertView.getTag();
			DebugLog.v("liststate", "wo" + list.get(position).getState());
		}
		// String concatenation turns the state into text before it is set.
		topViewHolder.state.setText(list.get(position).getState() + "");
		return convertView;
	}

	/**
	 * Builds or rebinds a goods row: picture, name, spec description, price and quantity.
	 */
	private View createGoodsView(int position, View convertView, ViewGroup parent) {
		GoodsViewHolder goodsViewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_order_name_picture_count, parent, false);
			goodsViewHolder = new GoodsViewHolder();
			// Setting the tag before filling the holder is fine because all fields are assigned
			// before the view is returned.
			convertView.setTag(goodsViewHolder);
			goodsViewHolder.goods = (ImageView) convertView
					.findViewById(R.id.goods);
			goodsViewHolder.name = (TextView) convertView
					.findViewById(R.id.name);
			goodsViewHolder.count = (TextView) convertView
					.findViewById(R.id.count);
			goodsViewHolder.guige = (TextView) convertView
					.findViewById(R.id.guige);
			goodsViewHolder.price = (TextView) convertView
					.findViewById(R.id.price);
		} else {
			goodsViewHolder = (GoodsViewHolder) convertView.getTag();
		}
		goodsViewHolder.name.setText(list.get(position).getName());
		goodsViewHolder.guige.setText(list.get(position).getSkuDesc());
		goodsViewHolder.price.setText(list.get(position).getPrice());
		XImageLoader.load(list.get(position).getImgUrl(),
				goodsViewHolder.goods);
		// The quantity is prefixed with "x", so a count of 3 shows as "x3".
		goodsViewHolder.count.setText("x" + list.get(position).getCount());
		return convertView;
	}

	/**
	 * Builds or rebinds the bottom row showing the transaction total.
	 */
	private View crateBottomView(int position, View convertView, ViewGroup parent) {
		BottomViewHolder bottomViewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.custom_item_back, parent, false);
			bottomViewHolder = new BottomViewHolder();
			bottomViewHolder.price = (TextView) convertView
					.findViewById(R.id.price);
			convertView.setTag(bottomViewHolder);
		} else {
			bottomViewHolder = (BottomViewHolder) convertView.getTag();
		}
		// The total string goes through DoubleParse with 0.00 as default and is formatted to two
		// decimals, so "12.5" is shown as "交易金额:12.50".
		bottomViewHolder.price.setText("交易金额:"
				+ String.format(
						"%.2f",
						DoubleParse.parse(list.get(position).getAllprice(),
								0.00)));
		return convertView;
	}

	/**
	 * Holder for goods rows, stored in the row's tag.
	 */
	final class GoodsViewHolder {
		TextView name;
		ImageView goods;
		TextView price;
		TextView guige;
		TextView count;
	}

	/**
	 * Holder for the total row.
	 */
	final class BottomViewHolder {
		TextView price;
	}

	/**
	 * Holder for the status header row.
	 */
	final class TopViewHolder {
		TextView state;
	}
}
