/*
 * Shows PetModel items in pet_item_list rows. Each row is filled with a head image, name, time,
 * content, three content images, comment and like icons, and two count texts, all taken as
 * ready-made Bitmaps and strings from the model. getView inflates a row once, caches the looked-up
 * views in a HandView tag, and rebinds every filled field for each position, so a recycled row is
 * fully overwritten. A null list is treated as empty.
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
import com.dalmenix.sunsun.address.PetModel;

import java.util.ArrayList;

public class PetAdapter extends BaseAdapter {
	ArrayList<PetModel> mList;
	Context mContext;
	int op = 0;
	public PetAdapter(ArrayList<PetModel> mList, Context mContext) {
		super();
		this.mList = mList;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns a boxed 0 instead of a model when the list is null. getCount is 0 in that case,
		// so an AdapterView has no position to ask for.
		return mList == null ? 0 : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself.
		return position;
	}

	/**
	 * Holds the views looked up once per inflated row.
	 */
	class HandView {
		private ImageView imghed, leit, centet, right, ping, zan,item_aqtime;
		private TextView name, time, content, zanaq, pinaq;
		private ImageView timeaq;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HandView mHandView = null;
		if (null == convertView) {
			mHandView = new HandView();
			convertView= LayoutInflater.from(mContext).inflate(R.layout.pet_item_list, null);
			mHandView.imghed = (ImageView) convertView
					.findViewById(R.id.img_post_hed);
			mHandView.name = (TextView) convertView.findViewById(R.id.post_name);
			mHandView.time = (TextView) convertView.findViewById(R.id.post_time);

			mHandView.content = (TextView) convertView
					.findViewById(R.id.post_content);
			mHandView.leit = (ImageView) convertView
					.findViewById(R.id.img_post_leit);
			mHandView.centet = (ImageView) convertView
					.findViewById(R.id.img_post_centet);
			mHandView.right = (ImageView) convertView
					.findViewById(R.id.img_post_gheit);
			mHandView.ping = (ImageView) convertView
					.findViewById(R.id.post_item_ping);
			mHandView.zan = (ImageView) convertView
					.findViewById(R.id.post_item_zan);

			mHandView.zanaq = (TextView) convertView
					.findViewById(R.id.text_item_zan);
			mHandView.pinaq = (TextView) convertView
					.findViewById(R.id.text_item_pin);
			// Stored as the tag so a recycled row skips the findViewById lookups.
			convertView.setTag(mHandView);
		} else {
			mHandView = (HandView) convertView.getTag();
		}

		// Bitmaps come ready-made from the model, so no image loading happens here, and a null
		// Bitmap clears the view.
		mHandView.imghed.setImageBitmap(mList.get(position).getImghed());
		mHandView.name.setText(mList.get(position).getName());
		mHandView.time.setText(mList.get(position).getTime());
		mHandView.centet.setImageBitmap(mList.get(position).getCentet());
		mHandView.leit.setImageBitmap(mList.get(position).getLeit());
		
		mHandView.content.setText(mList.get(position).getContent());
		mHandView.right.setImageBitmap(mList.get(position).getRight());
		mHandView.ping.setImageBitmap(mList.get(position).getPing());
		mHandView.zan.setImageBitmap(mList.get(position).getZan());

		// The like and comment counts are set as the model gives them.
		mHandView.zanaq.setText(mList.get(position).getZanaq());
		mHandView.pinaq.setText(mList.get(position).getPinaq());
		return convertView;
	}
}
