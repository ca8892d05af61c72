/*
 * Shows the share dialog and, once the host activity is created, makes a tap on the weixin view
 * build a WeChat text message request through doWeiXin.
 */
package com.dalmenix.sunsun.share;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.support.BaseDialogFragment;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;

public class ShareDialogFragment extends BaseDialogFragment {

	View weixin;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the root's layout attributes are not applied against
		// a container.
		return inflater.inflate(R.layout.dialog_share, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The listener is attached here, after the view exists, rather than during inflation.
		weixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doWeiXin();
			}
		});
	}
	
	// Builds a text message request for WeChat; the request is not sent here.
	private void doWeiXin(){
		WXTextObject textObject = new WXTextObject();
		textObject.text = "test123";
		
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObject;
		msg.description = "test123";
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds, as a string, gives each request its own transaction
		// id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = 0;
	}
}
