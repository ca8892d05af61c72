/*
 * Binds a list of forum comment beans into rows showing author name, time, text and avatar, and
 * lets the signed-in user delete their own comments. The user id is read from SPUtils once in the
 * constructor and compared on every bind to decide whether a row's delete control is shown. A
 * click on delete reads the row index from the control's tag and queues a delete request on the
 * default request queue. On success it removes each matching bean from the shared list and
 * refreshes the list view.
 */
package com.dalmenix.sunsun.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.application.App;
import com.dalmenix.sunsun.beans.AllCommontBean;
import com.dalmenix.sunsun.constants.NetPublicConstant;
import com.dalmenix.sunsun.network.HttpRequest;
import com.dalmenix.sunsun.utils.SPUtils;
import com.dalmenix.sunsun.utils.XImageLoader;
import com.dalmenix.sunsun.volley.MyJsonRequest;
import com.dalmenix.sunsun.volley.XErrorListener;
import com.dalmenix.sunsun.volley.XRequestListener;

import java.util.Iterator;
import java.util.List;

public class ChaKanGengDuoPingLunAdapter extends BaseAdapter {

	/**
	 * myId is captured only here, so a change of signed-in user is not reflected until a new
	 * adapter is built.
	 */
	public ChaKanGengDuoPingLunAdapter(String fid,
			List<AllCommontBean.CommontItemBean> dataList) {
		this.dataList = dataList;
		this.fid = fid;
		myId = (String) SPUtils.get(App.ctx, null, "user_ID", "");
	}

	/**
	 * The caller's list is used directly, so removals after a delete also change the list the
	 * caller holds.
	 */
	List<AllCommontBean.CommontItemBean> dataList;
	String fid;
	String myId;

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// No item object is exposed; getView and the delete listener read dataList by position
		// themselves.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(App.ctx).inflate(
					R.layout.item_luntan_pinglun, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.head = (ImageView) convertView.findViewById(R.id.head);
			holder.delete = convertView.findViewById(R.id.delete);
			// The listener is attached once per inflated view and cannot capture a position, so it
			// reads the index from the tag refreshed on every bind.
			holder.delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag();
					AllCommontBean.CommontItemBean commontBean = dataList.get(position);
					// Final copies of the three keys let the response callback find the deleted
					// comment even if the list has shifted since the click.
					final String tid = commontBean.getTid();
					final String pid = commontBean.getPid();
					final String id = commontBean.getId();
					// The uid parameter is read from SPUtils again at click time rather than taken
					// from myId.
					MyJsonRequest.Builder<String> builder = new MyJsonRequest.Builder<String>()
							.apiVer("100")
							.typeKey("BY_ForumPost_DeleteComment")
							.param("tid", tid).param("id", id).param("pid", pid)
							.param("uid", (String) SPUtils.get(App.ctx, null, "user_ID", ""))
							.requestListener(new XRequestListener<String>() {

								@Override
								public void onResponse(String response) {
									Toast.makeText(App.ctx, "删除成功", Toast.LENGTH_LONG).show();
									// An Iterator is used so beans can be removed mid-traversal
									// without a ConcurrentModificationException; every bean whose
									// tid, pid and id all match is dropped.
									Iterator<AllCommontBean.CommontItemBean> itr = dataList
											.iterator();
									while (itr.hasNext()) {
										AllCommontBean.CommontItemBean bean = itr.next();
										if (bean.getTid().equals(tid)
												&& bean.getPid().equals(pid)
												&& bean.getId().equals(id)) {
											itr.remove();
										}
									}
									notifyDataSetChanged();
								}
							}).errorListener(new XErrorListener() {
								@Override
								public void onErrorResponse(Exception exception,
										int errorCode, String msg) {
									Toast.makeText(App.ctx, "删除失败", Toast.LENGTH_LONG).show();
								}
							});
					MyJsonRequest<String> request = builder.build();
					HttpRequest.getDefaultRequestQueue().add(request);
				}

			});

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Recycled views still carry the previous row's index, so the tag must be reset on every
		// bind before any click can happen.
		holder.delete.setTag(position);
		AllCommontBean.CommontItemBean commontBean = dataList.get(position);
		holder.content.setText(commontBean.getComment());
		// Shows the nickname when user info is present, otherwise the plain author field.
		if (commontBean.getUserInfo() == null) {
			holder.name.setText(commontBean.getAuthor());
		} else {
			holder.name.setText(commontBean.getUserInfo().getNickname());
		}
		holder.time.setText(commontBean.getDatelineShow());
		// Ownership is checked against the user-info id when present, else against authorId; both
		// branches set visibility so a recycled row never keeps the previous row's state.
		if (commontBean.getUserInfo() != null) {
			if (myId.equals(commontBean.getUserInfo().getId())) {
				holder.delete.setVisibility(View.VISIBLE);
			} else {
				holder.delete.setVisibility(View.GONE);
			}
		} else {
			if (myId.equals(commontBean.getAuthorId())) {
				holder.delete.setVisibility(View.VISIBLE);
			} else {
				holder.delete.setVisibility(View.GONE);
			}
		}
		try {
			// The old bitmap is cleared first so a recycled row does not show the previous avatar;
			// when user info is null the getHead call throws, the empty catch swallows it and the
			// image stays cleared.
			holder.head.setImageBitmap(null);
			XImageLoader.load(NetPublicConstant.IMAGE_URL
					+ commontBean.getUserInfo().getHead(), holder.head);
		} catch (Exception e) {
		}

		return convertView;
	}

	/**
	 * Caches the child views looked up once per inflated row, stored in the row view's tag.
	 */
	class ViewHolder {
		View delete;
		TextView name;
		TextView content;
		TextView time;
		ImageView head;
	}

}
