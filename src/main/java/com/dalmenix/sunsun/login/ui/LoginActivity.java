/*
 * The login screen: it signs in with a password and leads to registration, password reset, SMS
 * login and a WeChat authorization request. For a password login, the phone is stored as
 * "username" in SPUtils and sent with the password. On success the returned profile fields are
 * copied into SPUtils, LoginController is set to LoginedState, and "changeavart" is broadcast. A
 * receiver for LOGINEXIT, registered in onCreate and removed in onDestroy, lets other screens such
 * as the bind flow close this one. Every finish plays the fall-down exit animation.
 */
package com.dalmenix.sunsun.login.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.application.App;
import com.dalmenix.sunsun.beans.PersonDataBean;
import com.dalmenix.sunsun.controller.LoginController;
import com.dalmenix.sunsun.controller.LoginedState;
import com.dalmenix.sunsun.network.HttpRequest;
import com.dalmenix.sunsun.support.BaseActivity;
import com.dalmenix.sunsun.utils.DebugLog;
import com.dalmenix.sunsun.utils.SPUtils;
import com.dalmenix.sunsun.volley.MyJsonRequest;
import com.dalmenix.sunsun.volley.XErrorListener;
import com.dalmenix.sunsun.volley.XRequestListener;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.regex.Pattern;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private Button wechat;
	private Button forgetpassword;
	private Button smslogin;
	/**
	 * The broadcast action that other screens send to close this activity.
	 */
	public static String LOGINEXIT = "com.dalmenix.sunsun.exit";
	private Button regist;
	private EditText phoneedit;// 手机号输入框
	private EditText passwordedit;// 密码输入框
	private Button login;// 登陆按钮
	private String password;
	private String phone;
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";// 微信id
	/*
	 * 微信api
	 */
	private IWXAPI api;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The WeChat API object is created from APP_ID before the layout is set, and welongin
		// later sends its request through it.
		api = WXAPIFactory.createWXAPI(App.ctx, APP_ID);
		setContentView(R.layout.activity_login);
		IntentFilter filter = new IntentFilter(
				LoginActivity.LOGINEXIT);
		// Stays registered until onDestroy, so an exit broadcast closes this screen even while
		// another activity is in front of it.
		registerReceiver(exitBroadcastReceiver, filter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regist:
			Intent intent = new Intent(LoginActivity.this, RegistActivity.class);
			startActivity(intent);
			break;
		case R.id.login:
			 phone =phoneedit.getText().toString();
			 password =passwordedit.getText().toString();
			Pattern p = Pattern.compile("^((13[0-9])|(17\\d)|(14\\d)|(15[^4,\\D])|(18[0-9]))\\d{8}$");
			p.matcher(phone);
			// Checks run in order, empty phone first and then empty password. Only when both are
			// filled is the phone saved and the request sent.
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(App.ctx, "请输入手机号", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(password)) {
				Toast.makeText(App.ctx, "请输入密码", Toast.LENGTH_SHORT).show();
			} else {
				// Must be written before login is called, because login reads the username back
				// from SPUtils instead of from the field. This also replaces any value left from
				// an earlier session.
				SPUtils.put(App.ctx, null,"username",phone);
				login();
			}
			break;
		case R.id.forgetpassword:
			Intent resetIntent = new Intent(LoginActivity.this,
					ResetPasswordActivity.class);
			startActivity(resetIntent);
			break;
		case R.id.smslogin:
			Intent smsIntent = new Intent(LoginActivity.this,
					SmsLoginActivity.class);
			startActivity(smsIntent);
			break;
		case R.id.wechat:
			welongin();//微信登陆
			break;
		}
	}

	/*
	 * 微信登陆
	 */
	private void welongin() {
		// Asks WeChat for authorization with the snsapi_userinfo scope. No reply to this request
		// is handled inside this class.
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "none";
		req.transaction = "login";
		api.sendReq(req);//发送请求
	}

	public void login() {
		// The username comes from SPUtils with an empty default, while the password is the field
		// value captured in onClick.
		MyJsonRequest<PersonDataBean> request = new MyJsonRequest.Builder<PersonDataBean>().apiVer("100").typeKey("BY_User_login").param("username",(String)SPUtils.get(App.ctx, null,"username","")).param("password",password).requestListener(new XRequestListener<PersonDataBean>() {
			@Override
			public void onResponse(PersonDataBean response) {
				DebugLog.v("result", response.toString());
				SPUtils.put(App.ctx,null,"wxopenid",response.getWxopenid());
				SPUtils.put(App.ctx,null,"username",response.getUsername());
				SPUtils.put(App.ctx,null,"mobile",response.getMobile());
				// is_logined is stored as a boolean, while the other keys hold whatever the
				// profile getters return.
				SPUtils.put(App.ctx,null,"is_logined",true);
				SPUtils.put(App.ctx,null,"email",response.getEmail());
				SPUtils.put(App.ctx,null,"nickname",response.getNickname());
				SPUtils.put(App.ctx,null,"password",response.getPassword());
				SPUtils.put(App.ctx,null,"user_ID",response.getUid());
				SPUtils.put(App.ctx,null,"avatarurl",response.getHead());
				// finish comes before the state change and the broadcast, but those lines still
				// run, because finish only asks for the activity to close.
				finish();
				LoginController.setLoginState(new LoginedState());
				Intent intent = new Intent("changeavart");
				sendBroadcast(intent);
			}
		}).errorListener(new XErrorListener() {
			@Override
			public void onErrorResponse(Exception exception, int code, String msg) {
				// Every failure shows the same generic toast, and the code and msg arguments are
				// ignored.
				Toast.makeText(App.ctx, "请求错误", Toast.LENGTH_SHORT).show();
			}
		}).build();
		HttpRequest.getDefaultRequestQueue().add(request);

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate. Without it the receiver would stay registered
		// and keep this destroyed activity referenced.
		unregisterReceiver(exitBroadcastReceiver);
	}

	BroadcastReceiver exitBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
	@Override
	public void finish() {
		super.finish();
		// Zero gives no enter animation to the activity that is revealed, and anim_falldown plays
		// on this one as it leaves.
		overridePendingTransition(0, R.anim.anim_falldown);
	}
}
