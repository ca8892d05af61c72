/*
 * Binds forum item beans to item_homepage_luntan rows, one per bean, showing the section name,
 * author, subject as title, message as content, counts, up to three thumbnails and an avatar.
 * getView inflates each row once, keeps its child views in a ViewHolder tag, and rebinds every
 * field from dataList on each call. The jinru area carries the current position as its tag. Its
 * click listener, added once per inflated row, reads that tag and starts LunTanDetailActivity for
 * that bean.
 */
package com.dalmenix.sunsun.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.application.App;
import com.dalmenix.sunsun.beans.LunTanHomePageBean.LunTanItemBean;
import com.dalmenix.sunsun.constants.NetPublicConstant;
import com.dalmenix.sunsun.luntan.LunTanDetailActivity;
import com.dalmenix.sunsun.utils.XImageLoader;

import java.util.List;

public class LunTanHomePageAdapter extends BaseAdapter {
	List<LunTanItemBean> dataList;
	Activity activity;

	public LunTanHomePageAdapter(List<LunTanItemBean> dataList, Activity activity) {
		this.dataList = dataList;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null, and ids are always 0; the click listener reads dataList directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {

			convertView = LayoutInflater.from(App.ctx).inflate(R.layout.item_homepage_luntan, null);

			holder = new ViewHolder();
			holder.bankuai = (TextView) convertView.findViewById(R.id.bankuai);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.zan = (TextView) convertView.findViewById(R.id.zan);
			holder.commont = (TextView) convertView.findViewById(R.id.commont);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.head = (ImageView) convertView.findViewById(R.id.head);
			holder.iv1 = (ImageView) convertView.findViewById(R.id.iv1);
			holder.iv2 = (ImageView) convertView.findViewById(R.id.iv2);
			holder.iv3 = (ImageView) convertView.findViewById(R.id.iv3);
			holder.jinru = (ViewGroup) convertView.findViewById(R.id.jinru);
			holder.imgsContainer = (ViewGroup) convertView.findViewById(R.id.imgsContainer);

			holder.jinru.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position comes from the latest bind; e.g. a row rebound to position 3
					// opens the detail screen for dataList.get(3).
					int index = (Integer) v.getTag();
					LunTanItemBean bean = dataList.get(index);
					Intent intent = new Intent(activity, LunTanDetailActivity.class);
					// The detail screen receives the forum id under "fid" and the section name
					// under "title".
					intent.putExtra("fid", bean.getFid());
					intent.putExtra("title",bean.getName());
					activity.startActivity(intent);
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LunTanItemBean bean = dataList.get(position);

		holder.bankuai.setText(bean.getName());

		// Nickname from user info when present, otherwise the author field.
		if (bean.getUserInfo() == null) {
			holder.name.setText(bean.getAuthor());
		} else {
			holder.name.setText(bean.getUserInfo().getNickname());
		}
		// Writes the subject and message to standard output on every bind.
		System.out.println("bean.getSubject()" + bean.getSubject() + "\ngetMessage" + bean.getMessage());
		holder.title.setText(bean.getSubject());
		holder.content.setText(bean.getMessage());
		holder.time.setText(bean.getDatelineShow());
		holder.zan.setText(bean.getLikes());
		holder.commont.setText(bean.getReplies());
		List<String> imgs = bean.getImg();
		// With at least one image, the views up to imgs.size() are made visible and the others
		// hidden. Views whose index is at or past imgs.size() are not loaded here.
		if (imgs != null && imgs.size() > 0) {
			holder.iv1.setVisibility(View.VISIBLE);
			// Example: with two images, iv1 and iv2 are VISIBLE and iv3 is GONE, and only iv1 and
			// iv2 get a load call.
			holder.iv2.setVisibility(imgs.size() > 1 ? View.VISIBLE : View.GONE);
			holder.iv3.setVisibility(imgs.size() > 2 ? View.VISIBLE : View.GONE);
			if (imgs.size() > 0) {
				XImageLoader.load(NetPublicConstant.IMAGE_URL + imgs.get(0), holder.iv1);
			}else {
				holder.iv2.setImageBitmap(null);
				holder.iv3.setImageBitmap(null);
			}
			if (imgs.size() > 1) {
				XImageLoader.load(NetPublicConstant.IMAGE_URL + imgs.get(1), holder.iv2);
			} else {
				holder.iv3.setImageBitmap(null);
			}
			if (imgs.size() > 2) {
				XImageLoader.load(NetPublicConstant.IMAGE_URL + imgs.get(2), holder.iv3);
			}
		} else {
			// With no images or a null list, all three thumbnails are GONE.
			holder.iv1.setVisibility(View.GONE);
			holder.iv2.setVisibility(View.GONE);
			holder.iv3.setVisibility(View.GONE);
		}
		// Refreshed on every bind so the listener always sees this row's current position.
		holder.jinru.setTag(position);
		// Unlike the detail adapter, the head is always prefixed with IMAGE_URL. Without user info
		// the default image is shown.
		try{
			// Null user info, an empty head or a null head all fall back to the bundled default
			// image. User info is tested first, so getHead() is not reached when it is null.
			if(bean.getUserInfo()==null||"".equals(bean.getUserInfo().getHead())||bean.getUserInfo().getHead()==null){
				Bitmap bitmap=BitmapFactory.decodeResource(activity.getResources(), R.drawable.defaultimage);
				holder.head.setImageBitmap(bitmap);
			}else{
				holder.head.setImageBitmap(null);
				// Cleared before the load so the previous row's avatar is not left in place.
				XImageLoader.load(NetPublicConstant.IMAGE_URL + bean.getUserInfo().getHead(), holder.head);
			}
		} catch (Exception e) {}
		return convertView;
	}

	class ViewHolder {
		TextView bankuai, name, content, time, zan, commont, title;
		ImageView iv1, iv2, iv3;
		ViewGroup jinru;
		ViewGroup imgsContainer;
		ImageView head;
	}
}
