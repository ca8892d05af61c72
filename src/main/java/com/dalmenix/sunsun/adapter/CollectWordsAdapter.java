/*
 * Lists collected forum posts with author nickname, time, like count, reply count, subject and
 * avatar, recycling row views through a holder kept in each view's tag. Tapping the marker area
 * flips the bean's selected flag and redraws the list, so selection lives on the beans and
 * survives view recycling. Both the nickname and the avatar are read through each bean's user
 * info.
 */
package com.dalmenix.sunsun.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.application.App;
import com.dalmenix.sunsun.beans.CollectWordsBean;
import com.dalmenix.sunsun.constants.NetPublicConstant;
import com.dalmenix.sunsun.utils.XImageLoader;

import java.util.List;

public class CollectWordsAdapter extends BaseAdapter {
	private Context context;
	private List<CollectWordsBean.CollectWordsInnerBean> list;

	public CollectWordsAdapter(Context context, List<CollectWordsBean.CollectWordsInnerBean> list) {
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

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Inflation and view lookup run only for a new row; recycled rows take their holder from
		// the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mycollect_words_listview_item, null);
			viewHolder = new ViewHolder();
			viewHolder.imagestate = (Button) convertView
					.findViewById(R.id.stateimagein);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.abstracttext = (TextView) convertView
					.findViewById(R.id.abstracttext);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.zancount = (TextView) convertView
					.findViewById(R.id.zancount);
			viewHolder.pinluncount = (TextView) convertView
					.findViewById(R.id.pinluncount);
			viewHolder.imagestaterela = (RelativeLayout) convertView
					.findViewById(R.id.stateimageinrela);
			viewHolder.head = (ImageView) convertView.findViewById(R.id.head);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Each bean needs non-null user info; it is dereferenced here and again for the avatar
		// without a check.
		viewHolder.name.setText(list.get(position).getUserInfo()
				.getNickname());
		viewHolder.time.setText(list.get(position).getDatelineShow());
		Log.v("zancount", list.get(position).getSubject());
		viewHolder.zancount.setText(list.get(position).getLikes());
		viewHolder.pinluncount.setText(list.get(position).getReplies());
		viewHolder.abstracttext.setText(list.get(position).getSubject());
		// The avatar URL is the base URL plus "/Picture/index?id=" plus the head value, so a head
		// of "42" loads URL + "/Picture/index?id=42".
		XImageLoader.load(
				NetPublicConstant.URL
						+ "/Picture/index?id="
						+ list.get(position).getUserInfo()
								.getHead(), viewHolder.head);
		// The listener is replaced on every bind so it captures the position this row now shows,
		// not the one it showed when first inflated.
		viewHolder.imagestaterela.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CollectWordsBean.CollectWordsInnerBean myCollectBean = list.get(position);
				myCollectBean.setSelected(!myCollectBean.isSelected());
				// Redrawing all rows lets the marker below pick up the new flag.
				CollectWordsAdapter.this.notifyDataSetChanged();
			}
		});
		// Both branches set the background so recycled rows never show a stale selection.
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
	 * Caches child views found once per inflated row; stored in the row's tag.
	 */
	final class ViewHolder {
		Button imagestate;
		RelativeLayout imagestaterela;
		TextView name;
		TextView abstracttext;
		TextView time;
		TextView zancount;
		TextView pinluncount;
		ImageView head;
	}

}
