/*
 * Shows collected goods with price, name, image and a selection marker, recycling row views
 * through a holder kept in each view's tag. Tapping the marker area flips the selected flag on the
 * bean itself and redraws the list. Because selection lives on the beans rather than the views, it
 * survives recycling and is visible to whoever holds the same list.
 */
package com.dalmenix.sunsun.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.application.App;
import com.dalmenix.sunsun.beans.MyCollectBean;
import com.dalmenix.sunsun.utils.DebugLog;
import com.dalmenix.sunsun.utils.XImageLoader;

import java.util.List;

public class CollectGoodsAdapter extends BaseAdapter {
	private Context context;
	private List<MyCollectBean.CollectGoodsBean> list;

	public CollectGoodsAdapter(Context context, List<MyCollectBean.CollectGoodsBean> list) {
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
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Views are inflated and searched only when no recycled view is offered; later binds reuse
		// the holder from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mycollect_listview_item, null);
			viewHolder = new ViewHolder();
			viewHolder.imagestate = (ImageView) convertView
					.findViewById(R.id.stateimagein);
			viewHolder.imagestaterela = (RelativeLayout) convertView
					.findViewById(R.id.stateimageinrela);
			viewHolder.priceview = (TextView) convertView
					.findViewById(R.id.price);
			viewHolder.nameview = (TextView) convertView.findViewById(R.id.name);
			viewHolder.goodsview = (ImageView) convertView
					.findViewById(R.id.goods);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.priceview.setText(list.get(position).getPrice());
		viewHolder.nameview.setText(list.get(position).getName());
		DebugLog.v("name", list.get(position).getName());
		XImageLoader.load(list.get(position).getImgUrl(), viewHolder.goodsview);
		// A new listener is set on every bind and captures the current position, so a recycled row
		// always toggles the bean it now shows.
		viewHolder.imagestaterela.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyCollectBean.CollectGoodsBean myCollectBean = list.get(position);
				myCollectBean.setSelected(!myCollectBean.isSelected());
				// Redrawing every row makes the marker drawable follow the new flag.
				CollectGoodsAdapter.this.notifyDataSetChanged();
			}
		});
		// Both branches set a drawable so a recycled row never keeps the marker of the bean it
		// showed before.
		if (list.get(position).isSelected()) {
			viewHolder.imagestate.setBackgroundDrawable(App.ctx.getResources()
					.getDrawable(R.drawable.select));
		} else {
			viewHolder.imagestate.setBackgroundDrawable(App.ctx.getResources()
					.getDrawable(R.drawable.un_select));
		}
		return convertView;
	}

	/**
	 * Holds the child views found once per inflated row.
	 */
	final class ViewHolder {
		TextView textview;
		ImageView imagestate;
		TextView priceview;
		TextView nameview;
		ImageView goodsview;
		RelativeLayout imagestaterela;

	}

}
