/*
 * Dialog that shares an invitation link to QQ, to a WeChat chat, or to the WeChat timeline. The
 * link arrives as the fragment's tag: JiangActivity passes its share URL as the tag argument of
 * show(), and onCreateView copies it into url before any click can reach the handlers.
 * onCreateView also builds the Tencent instance and the WeChat API object. onClick and shareToQQ
 * then use both objects, so they rely on the view having been created first.
 */
package com.dalmenix.sunsun.person.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.application.App;
import com.dalmenix.sunsun.support.BaseDialogFragment;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * 分享 fragment
 */
@SuppressLint("NewApi")

public class InviteShareFragment extends BaseDialogFragment implements
		View.OnClickListener {
	private String uid;
	private String id;
	private String password;
	private String type;
	Tencent mTencent;
	private final String APPID = "QQ_APP_ID_PLACEHOLDER";
	private static final String APP_ID = "WX_APP_ID_PLACEHOLDER";
	private IWXAPI api;
	private String url;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// getTag() returns the string passed to show(); if no tag was given, url stays null and
		// every share carries no link.
		url = getTag();
		View view = inflater.inflate(R.layout.share_fragment, container);
		// 分享到QQ
		RelativeLayout sinaRela = (RelativeLayout) view
				.findViewById(R.id.sinarela);
		sinaRela.setOnClickListener(this);
		// 创建Tencent实例
		mTencent = Tencent.createInstance(APPID, getActivity());
		mTencent.startAppbar(getActivity(), "siteIndex");
		// 分享到微信
		RelativeLayout wxRela = (RelativeLayout) view
				.findViewById(R.id.werela);
		wxRela.setOnClickListener(this);
		// 分享到微信朋友圈
		RelativeLayout wecircleRela = (RelativeLayout) view
				.findViewById(R.id.wecirclerela);
		wecircleRela.setOnClickListener(this);
		// Built with the application context rather than the activity; sendReq in onClick relies
		// on this object already existing.
		api = WXAPIFactory.createWXAPI(App.ctx, APP_ID);

		return view;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.sinarela:
			shareToQQ();
			break;
		case R.id.werela:
			// Both WeChat branches build the same webpage message from the tag URL, the logo
			// thumbnail and the fixed title; only scene and transaction differ.
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			WXMediaMessage msq = new WXMediaMessage(webpage);
			msq.title = "示例应用";
			Bitmap thumb = BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_logo);
			msq.setThumbImage(thumb);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.message = msq;
			// WXSceneSession targets a single chat; the timeline branch below uses WXSceneTimeline
			// instead.
			req.scene = SendMessageToWX.Req.WXSceneSession;
			// The transaction string identifies this request; it is a fixed value, so every chat
			// share uses the same one.
			req.transaction = "sessionwebpage";
			api.sendReq(req);
			break;
		case R.id.wecirclerela:
			WXWebpageObject webpage2 = new WXWebpageObject();
			webpage2.webpageUrl = url;
			WXMediaMessage msq2 = new WXMediaMessage(webpage2);
			msq2.title = "示例应用";
			Bitmap thumb2 = BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_logo);
			msq2.setThumbImage(thumb2);
			SendMessageToWX.Req req2 = new SendMessageToWX.Req();
			req2.message = msq2;
			req2.scene = SendMessageToWX.Req.WXSceneTimeline;
			req2.transaction = "webpage";
			api.sendReq(req2);
			break;
		default:
			break;
		}
	}

	/**
	 * Packs the QQ share fields into a Bundle under the SDK's string keys and hands it to
	 * mTencent, with a listener that reports error, completion or cancel as a short toast.
	 */
	private void shareToQQ() {
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", "示例应用");
		params.putString("summary", "邀请有好礼");
		params.putString("targetUrl", url);
		params.putString("imageUrl",
				"http://imgcache.qq.com/qzone/space_item/pre/0/66768.gif");
		params.putString("appName", "示例应用");
		// mTencent must already have been set in onCreateView.
		mTencent.shareToQQ(getActivity(), params, new IUiListener() {

			@Override
			public void onError(UiError error) {
				Toast.makeText(getActivity(), "分享失败，请重试",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(Object response) {
				Toast.makeText(getActivity(), "分享完成", Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void onCancel() {
				Toast.makeText(getActivity(), "已取消", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only forwards to the base class; no share result is handled here.
		super.onActivityResult(requestCode, resultCode, data);
	}

}
