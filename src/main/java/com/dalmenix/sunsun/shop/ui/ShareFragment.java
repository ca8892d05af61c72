/*
 * Reads the goods from its arguments. When the view is created, the name is shown and the image is
 * loaded into thumb. Each click builds a new webpage message pointing at the goods' detail page
 * and sends it through the WeChat SDK. The id, goodsName and imgUrl arguments must be set before
 * the fragment is shown, since getArguments is used without a check.
 */
package com.dalmenix.sunsun.shop.ui;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.application.App;
import com.dalmenix.sunsun.constants.NetPublicConstant;
import com.dalmenix.sunsun.support.BaseDialogFragment;
import com.dalmenix.sunsun.utils.XImageLoader;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 商品分享：把商品详情页分享给微信好友或朋友圈。参数 id、goodsName、imgUrl。
 */
public class ShareFragment extends BaseDialogFragment implements View.OnClickListener {
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private ImageView thumb;
	View werela;
	View wecirclerela;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_share_goods, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		((TextView) view.findViewById(R.id.name)).setText(getArguments().getString("goodsName"));
		thumb = (ImageView) view.findViewById(R.id.img);
		XImageLoader.load(getArguments().getString("imgUrl"), thumb);
	}

	@Override
	public void onClick(View v) {
		WXWebpageObject webpage = new WXWebpageObject();
		// The id argument becomes the query of the detail page's address on secondUrl.
		webpage.webpageUrl = NetPublicConstant.secondUrl + "/Webview/Product/detail?id=" + getArguments().getString("id");
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = getArguments().getString("goodsName");
		msg.description = getArguments().getString("goodsName");
		// 缩略图用商品图片，未加载完时用应用图标
		msg.setThumbImage(thumb.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) thumb.getDrawable()).getBitmap()
				: BitmapFactory.decodeResource(getResources(), R.drawable.ic_logo));
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = msg;
		// werela sends the message to a chat; any other clicked view posts it to the timeline.
		req.scene = v.getId() == R.id.werela ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		req.transaction = "webpage";
		// A new API object is made on each click with the application context; none is kept
		// between clicks.
		IWXAPI api = WXAPIFactory.createWXAPI(App.ctx, APP_ID);
		api.sendReq(req);
	}
}
