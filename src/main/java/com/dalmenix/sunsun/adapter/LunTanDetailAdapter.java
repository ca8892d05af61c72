/*
 * Binds forum item beans to rows of the item_lun_detail layout, one row per bean in dataList.
 * getView inflates a row once, keeps its child views in a ViewHolder stored as the row's tag, and
 * on every call rebinds the name, badges, counts, up to three thumbnails and the avatar for the
 * given position. The three thumbnail click listeners are attached once per inflated row. They
 * read the row index back from each image view's tag, which getView resets on every bind, so a
 * recycled row opens the images of the bean it now shows. dataList and activity are held by
 * reference from the caller.
 */
package com.dalmenix.sunsun.adapter;

import android.app.Activity;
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
import com.dalmenix.sunsun.utils.XImageLoader;
import com.pobing.uilibs.extend.component.dialog.ImageViewerDialog;

import java.util.List;

public class LunTanDetailAdapter extends BaseAdapter {
	/**
	 * Read by getCount, getView and the click listeners with no null check, so it must not be
	 * null; changes to the caller's list are seen on the next call.
	 */
	List<LunTanItemBean> dataList;
	Activity activity;

	public LunTanDetailAdapter(List<LunTanItemBean> dataList, Activity activity) {
		this.dataList = dataList;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null, and item ids are always 0; rows and listeners look beans up in dataList
		// directly.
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

			convertView = LayoutInflater.from(App.ctx).inflate(
					R.layout.item_lun_detail, null);

			holder = new ViewHolder();

			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.zan = (TextView) convertView.findViewById(R.id.zan);
			holder.commont = (TextView) convertView.findViewById(R.id.commont);
			holder.head = (ImageView) convertView.findViewById(R.id.head);
			holder.iv1 = (ImageView) convertView.findViewById(R.id.iv1);
			holder.iv2 = (ImageView) convertView.findViewById(R.id.iv2);
			holder.iv3 = (ImageView) convertView.findViewById(R.id.iv3);
			holder.jing = (ImageView) convertView.findViewById(R.id.jing);
			holder.zhiding = (ImageView) convertView.findViewById(R.id.zhiding);
			
			// Registered only when the row is first inflated, so the listener must not capture
			// position; it uses the tag set later in getView on each bind.
			holder.iv1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The tag holds the position from the latest bind; e.g. a recycled row rebound
					// to position 7 opens the images of dataList.get(7).
					int row = (Integer) v.getTag();
					List<String> imgs = dataList.get(row).getImg();
					// Each guard matches its slot: iv1 needs at least one image, iv2 two, iv3
					// three. The viewer gets every image URL, not only the three shown, and starts
					// at the clicked slot's index.
					if (imgs != null && imgs.size() >0) {
						ImageViewerDialog imageViewerDialog=new ImageViewerDialog(activity);
						String[] urls = new String[imgs.size()];
						for (int i=0;i<urls.length;i++ ) {
							// Stored image names are relative, so each is prefixed with IMAGE_URL;
							// e.g. "a.jpg" becomes IMAGE_URL + "a.jpg".
							urls[i] = NetPublicConstant.IMAGE_URL + imgs.get(i);
						}
						imageViewerDialog.setImageUrls(urls);
						imageViewerDialog.show(0);
					}
				}
			});
			holder.iv2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int row = (Integer) v.getTag();
					List<String> imgs = dataList.get(row).getImg();
					if (imgs != null && imgs.size() >1) {
						ImageViewerDialog imageViewerDialog=new ImageViewerDialog(activity);
						String[] urls = new String[imgs.size()];
						for (int i=0;i<urls.length;i++ ) {
							urls[i] = NetPublicConstant.IMAGE_URL + imgs.get(i);
						}
						imageViewerDialog.setImageUrls(urls);
						imageViewerDialog.show(1);
					}
				}
			});
			holder.iv3.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int row = (Integer) v.getTag();
					List<String> imgs = dataList.get(row).getImg();
					if (imgs != null && imgs.size() > 2) {
						ImageViewerDialog imageViewerDialog=new ImageViewerDialog(activity);
						String[] urls = new String[imgs.size()];
						for (int i=0;i<urls.length;i++ ) {
							urls[i] = NetPublicConstant.IMAGE_URL + imgs.get(i);
						}
						imageViewerDialog.setImageUrls(urls);
						imageViewerDialog.show(2);
					
					}
				}
			});
			
			holder.imgsContainer=(ViewGroup) convertView.findViewById(R.id.imgsContainer);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LunTanItemBean bean = dataList.get(position);

		// Falls back to the author field when no user info object is attached.
		if (bean.getUserInfo() == null) {
			holder.name.setText(bean.getAuthor());
		} else {
			holder.name.setText(bean.getUserInfo().getNickname());
		}
		// A digest of "0" hides the jing badge and "1" shows it; any other value leaves the
		// visibility the recycled row already had. INVISIBLE keeps the badge's space in the
		// layout.
		if (dataList.get(position).getDigest().equals("0")) {
			holder.jing.setVisibility(View.INVISIBLE);
		} else if (dataList.get(position).getDigest().equals("1")) {
			holder.jing.setVisibility(View.VISIBLE);
		}
		// Any stick value other than "0" shows the zhiding badge.
		if (dataList.get(position).getStick().equals("0") ) {
			holder.zhiding.setVisibility(View.INVISIBLE);
		}else {
			holder.zhiding.setVisibility(View.VISIBLE);
		}
		holder.content.setText(bean.getSubject());
		holder.time.setText(bean.getDatelineShow());
		holder.zan.setText(bean.getLikes());
		holder.commont.setText(bean.getReplies());
		List<String> imgs = bean.getImg();
		// Thumbnails are cleared before loading so a recycled row does not keep another bean's
		// pictures; e.g. a bean with one image leaves iv2 and iv3 blank.
		holder.iv1.setImageBitmap(null);
		holder.iv2.setImageBitmap(null);
		holder.iv3.setImageBitmap(null);
		// Positions for the click listeners, refreshed on every bind.
		holder.iv1.setTag(position);
		holder.iv2.setTag(position);
		holder.iv3.setTag(position);
		// With no images, or a null list, the whole container is GONE, so no empty thumbnail space
		// is left.
		if (imgs != null && imgs.size() >0) {
			holder.imgsContainer.setVisibility(View.VISIBLE);
			if (imgs.size() > 0) {
				XImageLoader.load(NetPublicConstant.IMAGE_URL + imgs.get(0), holder.iv1);
			}

			if (imgs.size() > 1) {
				XImageLoader.load(NetPublicConstant.IMAGE_URL + imgs.get(1), holder.iv2);
			}

			if (imgs.size() > 2) {
				XImageLoader.load(NetPublicConstant.IMAGE_URL + imgs.get(2), holder.iv3);
			}
		} else {
			holder.imgsContainer.setVisibility(View.GONE);
		}

	// Avatar cleared first. If getUserInfo() is null, the check below throws, the catch ignores it
	// and the avatar stays empty.
	holder.head.setImageBitmap(null);
		try{
			if("".equals(bean.getUserInfo().getHead())||bean.getUserInfo().getHead()==null){
				Bitmap bitmap=BitmapFactory.decodeResource(activity.getResources(), R.drawable.defaultimage);
				holder.head.setImageBitmap(bitmap);
			}else{
				holder.head.setImageBitmap(null);
				// Values starting with "http" are loaded as given; any other value is treated as a
				// path under IMAGE_URL.
				if(bean.getUserInfo().getHead().startsWith("http")){
					XImageLoader.load(bean.getUserInfo().getHead(), holder.head);
				} else {
					XImageLoader.load(NetPublicConstant.IMAGE_URL + bean.getUserInfo().getHead(), holder.head);
				}
			}
		} catch (Exception e) {}
		return convertView;
	}

	/**
	 * Child views of one inflated row, found once and reused through the row's tag.
	 */
	class ViewHolder {
		TextView name, content, time, zan, commont;
		ImageView iv1, iv2, iv3;
		ViewGroup imgsContainer;
		ImageView head;
		ImageView zhiding;
		ImageView jing;
	}
}
