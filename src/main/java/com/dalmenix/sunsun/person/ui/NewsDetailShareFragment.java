/*
 * Shares a web page link to QQ or to WeChat, either a single chat or the timeline, from a dialog
 * fragment. The page URL comes from the fragment's tag, and the title and text come from its
 * arguments under the keys "title" and "content". So the caller must set both before the dialog is
 * shown. onCreateView wires the three rows to onClick and creates the QQ and WeChat API handles.
 * onClick then sends each row to shareToQQ or to shareToFriendOrFriends with a WeChat scene
 * constant.
 */
package com.dalmenix.sunsun.person.ui;

import android.annotation.SuppressLint;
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
 * 分享界面Fragment
 * 
 */
@SuppressLint("NewApi")
public class NewsDetailShareFragment extends BaseDialogFragment implements
		View.OnClickListener {
	/**
	 * QQ SDK handle, created in onCreateView; shareToQQ needs it, so a share can only run after
	 * the view exists.
	 */
	Tencent mTencent;
	private Bundle bundle;
	private String url;
	private String type;
	private String content;
	private String id;
	private String password;
	private String uid;
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private IWXAPI api;
	private final String APPID = "YOUR_QQ_APP_ID";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The tag carries the link that both share paths send, so the dialog must be shown with
		// the URL as its tag.
		url = getTag();
		View view = inflater.inflate(R.layout.share_fragment, container);
		RelativeLayout sinaRela = (RelativeLayout) view
				.findViewById(R.id.sinarela);
		sinaRela.setOnClickListener(this);
		RelativeLayout wxRela = (RelativeLayout) view.findViewById(R.id.werela);
		mTencent = Tencent.createInstance(APPID, App.ctx);
		wxRela.setOnClickListener(this);
		RelativeLayout wecircleRela = (RelativeLayout) view
				.findViewById(R.id.wecirclerela);
		wecircleRela.setOnClickListener(this);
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
			// WXSceneSession targets one chat and WXSceneTimeline the user's timeline; the same
			// method builds both messages and only req.scene differs.
			shareToFriendOrFriends(SendMessageToWX.Req.WXSceneSession);
			break;
		case R.id.wecirclerela:
			shareToFriendOrFriends(SendMessageToWX.Req.WXSceneTimeline);
			break;

		default:
			break;
		}

	}

	private void shareToQQ() {
		// Without arguments getArguments returns null and the getString calls below fail, so
		// arguments are a precondition.
		bundle = getArguments();
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);

		params.putString("title", bundle.getString("title"));
		params.putString("summary",
				bundle.getString("content"));

		params.putString("targetUrl", url);
		params.putString("imageUrl",
				"http://imgcache.qq.com/qzone/space_item/pre/0/66768.gif");
		params.putString("appName", "森森休闲");
		// Each QQ outcome (error, completion with the response object, or cancel) only shows a
		// short toast; nothing else is updated.
		mTencent.shareToQQ(getActivity(), params, new IUiListener() {
			
			@Override
			public void onError(UiError error) {
			
				Toast.makeText(getActivity(),
						">>>12" + error, Toast.LENGTH_SHORT)
				.show();
				
			}
			
			@Override
			public void onComplete(Object response) {
				
				Toast.makeText(getActivity(),
						">>>" + response, Toast.LENGTH_SHORT)
				.show();
			}
			
			@Override
			public void onCancel() {
				
				Toast.makeText(getActivity(),
						"已取消", Toast.LENGTH_SHORT)
				.show();
				
			}
		});
	}

	public void shareToFriendOrFriends(int type) {

		bundle = getArguments();
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);

		msg.title = bundle.getString("title");
		msg.description = bundle.getString("content");
		// The logo resource is decoded again on every share and used as the link's thumbnail.
		Bitmap thumb = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_logo);
		msg.setThumbImage(thumb);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = msg;
		req.scene = type;

		// WeChat echoes the transaction string back in its response, which lets a response handler
		// match it to this kind of request.
		req.transaction = "sessionwebpage";

		// sendReq only hands the request to WeChat; the user's result is not seen in this method.
		api.sendReq(req);

	}

}
