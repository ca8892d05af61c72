/*
 * Handles WeChat's replies. The WeChat SDK passes each reply to onResp. Authorization replies go
 * to login or bind, and any other reply is broadcast so the share dialog closes. login and bind
 * each queue one request on the shared request queue. Their listeners store the returned account
 * fields through SPUtils and send broadcasts before finishing. The activity shows no layout and
 * always finishes, either at once or when its request answers or fails through closeOnError.
 */
package com.dalmenix.sunsun.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.dalmenix.sunsun.application.App;
import com.dalmenix.sunsun.beans.PersonDataBean;
import com.dalmenix.sunsun.controller.LoginController;
import com.dalmenix.sunsun.controller.LoginedState;
import com.dalmenix.sunsun.login.ui.BindWeChatActivity;
import com.dalmenix.sunsun.login.ui.LoginActivity;
import com.dalmenix.sunsun.network.HttpRequest;
import com.dalmenix.sunsun.utils.SPUtils;
import com.dalmenix.sunsun.volley.MyJsonRequest;
import com.dalmenix.sunsun.volley.XErrorListener;
import com.dalmenix.sunsun.volley.XRequestListener;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat's answers. A sign-in (transaction "login") signs in with the WeChat code; an account without a
 * phone goes on to BindWeChatActivity. A "bind" binds the WeChat user to the signed-in account and tells
 * PersonSettingActivity (NotifyPerson). A share's answer closes the share dialog (DISMISSFRAGMENT).
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	public static String NotifyPerson = "com.dalmenix.sunsun.wechat.bind";
	public static String DISMISSFRAGMENT = "com.dalmenix.sunsun.wechat.share";
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	/**
	 * Both requests share this listener. A failure shows the server's message and finishes, so the
	 * invisible activity never stays on top.
	 */
	private final XErrorListener closeOnError = new XErrorListener() {
		@Override
		public void onErrorResponse(Exception exception, int code, String msg) {
			Toast.makeText(App.ctx, msg, Toast.LENGTH_SHORT).show();
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// handleIntent returns false when the intent carries nothing the SDK handles, and onResp
		// is then never called. Finishing here keeps the empty activity from lingering.
		if (!WXAPIFactory.createWXAPI(this, APP_ID).handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		// Any reply that is not an authorization reply is treated as a share answer, whatever its
		// errCode.
		if (!(resp instanceof SendAuth.Resp)) {
			sendBroadcast(new Intent(DISMISSFRAGMENT));
			finish();
		} else if (resp.errCode != 0) {
			finish();
		} else if ("bind".equals(resp.transaction)) {
			bind(((SendAuth.Resp) resp).code);
		} else {
			login(((SendAuth.Resp) resp).code);
		}
	}

	private void login(String code) {
		MyJsonRequest<PersonDataBean> request = new MyJsonRequest.Builder<PersonDataBean>().apiVer("100").typeKey("BY_User_wxLogin").param("code", code).requestListener(new XRequestListener<PersonDataBean>() {
			@Override
			public void onResponse(PersonDataBean response) {
				// is_logined is stored as true even when the account still has no phone and goes
				// on to BindWeChatActivity.
				SPUtils.put(App.ctx, null, "wxopenid", response.getWxopenid());
				SPUtils.put(App.ctx, null, "username", response.getUsername());
				SPUtils.put(App.ctx, null, "mobile", response.getMobile());
				SPUtils.put(App.ctx, null, "is_logined", true);
				SPUtils.put(App.ctx, null, "email", response.getEmail());
				SPUtils.put(App.ctx, null, "nickname", response.getNickname());
				SPUtils.put(App.ctx, null, "password", response.getPassword());
				SPUtils.put(App.ctx, null, "user_ID", response.getUid());
				SPUtils.put(App.ctx, null, "avatarurl", response.getHead());
				// An empty mobile sends the uid to BindWeChatActivity, and the login state is left
				// unchanged. Otherwise the state becomes logged in and two broadcasts announce the
				// changed account.
				if (TextUtils.isEmpty(response.getMobile())) {
					Intent intent = new Intent(WXEntryActivity.this, BindWeChatActivity.class);
					intent.putExtra("uid", response.getUid());
					startActivity(intent);
				} else {
					LoginController.setLoginState(new LoginedState());
					sendBroadcast(new Intent(LoginActivity.LOGINEXIT));
					sendBroadcast(new Intent("changeavart"));
				}
				finish();
			}
		}).errorListener(closeOnError).build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}

	private void bind(String code) {
		// The uid comes from the preferences written at sign-in. The reply body is stored as the
		// openid.
		MyJsonRequest<String> request = new MyJsonRequest.Builder<String>().apiVer("100").typeKey("BY_User_wxBind").param("uid", SPUtils.get(App.ctx, null, "user_ID", "")).param("code", code).requestListener(new XRequestListener<String>() {
			@Override
			public void onResponse(String response) {
				SPUtils.put(App.ctx, null, "wxopenid", response);
				sendBroadcast(new Intent(NotifyPerson));
				finish();
			}
		}).errorListener(closeOnError).build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}
}
