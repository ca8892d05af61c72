/*
 * Links the account whose uid arrives in the launching intent to a phone number and password. The
 * user first requests an SMS code, then submits the phone, password and typed code. Both requests
 * are built with MyJsonRequest and added to the default request queue. A failure shows a toast
 * with the server message for a CodeErrorException, or with the exception text otherwise. On
 * success the mobile and the response are saved with SPUtils and the login state becomes
 * LoginedState. Broadcasts then close LoginActivity and ask listeners to refresh the avatar.
 */
package com.dalmenix.sunsun.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.application.App;
import com.dalmenix.sunsun.controller.LoginController;
import com.dalmenix.sunsun.controller.LoginedState;
import com.dalmenix.sunsun.network.HttpRequest;
import com.dalmenix.sunsun.support.BaseActivity;
import com.dalmenix.sunsun.utils.DebugLog;
import com.dalmenix.sunsun.utils.SPUtils;
import com.dalmenix.sunsun.volley.CodeErrorException;
import com.dalmenix.sunsun.volley.MyJsonRequest;
import com.dalmenix.sunsun.volley.XErrorListener;
import com.dalmenix.sunsun.volley.XRequestListener;

public class BindWeChatActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout backrela;
	private EditText yzmedit;// 验证码输入框
	private Button yzmbutton;// 发送验证码
	private Button loginbutton;// 注册或登陆
	private EditText phoneedit;// 手机号输入框
	private EditText passwordedit;// 密码输入框
	private String username;
	/**
	 * Built with a 60000 ms total and a 1000 ms step, and started each time a code request is
	 * sent.
	 */
	private TimeCount time;//定时器
	/**
	 * Holds the server's reply to the SMS request. The bind step sends the typed code instead,
	 * through a local variable of the same name.
	 */
	protected String code;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bindwechat);
		time=new TimeCount(60000, 1000, yzmbutton);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backrela:
			finish();
			break;
		case R.id.yzmbutton:
			username = phoneedit.getText().toString();
			// Only emptiness is checked. Any non-empty text is sent, and the countdown starts at
			// once, before the server answers.
			if (!username.equals("")) {
				getyzm();
				time.start();//开始倒计时
			} else {
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.loginbutton:
			String uid = this.getIntent().getStringExtra("uid");
			String code = yzmedit.getText().toString();
			// Blank input stops here. Otherwise the code is trimmed of surrounding spaces before
			// the bind request is made.
			if (code == null || code.trim().length() == 0) {
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
				return;
			}
			code = code.trim();
			bind(code,uid);
			break;
		}
	}
	public void getyzm() {
		MyJsonRequest<String> request = new MyJsonRequest.Builder<String>().apiVer("100").typeKey("BY_Message_send_sms").param("mobile", phoneedit.getText().toString()).param("code_type", "3").requestListener(new XRequestListener<String>() {
			@Override
			public void onResponse(String response) {
				DebugLog.v("result", "sms code received");
				code = response.toString();
			}
		}).errorListener(new XErrorListener() {
			@Override
			public void onErrorResponse(Exception exception, int code, String msg) {
				if (exception instanceof CodeErrorException) {
					Toast.makeText(App.ctx, msg, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(App.ctx, exception.toString(), Toast.LENGTH_SHORT).show();
				}
			}
		}).build();

		HttpRequest.getDefaultRequestQueue().add(request);

	}
	public void bind(String code,String uid) {
		MyJsonRequest<String> request = new MyJsonRequest.Builder<String>().apiVer("100").typeKey("BY_User_bind").param("mobile", phoneedit.getText().toString()).param("password", passwordedit.getText().toString()).param("code", code).param("uid", uid).requestListener(new XRequestListener<String>() {
			@Override
			public void onResponse(String response) {
				DebugLog.v("result", "bind success");
				// The mobile is read from the field when the response arrives, not when the
				// request was sent, so an edit made during the request changes what is saved.
				SPUtils.put(App.ctx,null,"mobile",phoneedit.getText().toString());
				// LOGINEXIT makes LoginActivity's receiver finish that screen, and this one
				// finishes next. The writes below still run, because finish only asks for the
				// activity to close.
				Intent exitIntent = new Intent(LoginActivity.LOGINEXIT);
				sendBroadcast(exitIntent);
				finish();
				// The response body itself is stored under the password key.
				SPUtils.put(App.ctx,null,"password",response);
				LoginController.setLoginState(new LoginedState());
				SPUtils.put(App.ctx,null,"mobile",phoneedit.getText().toString());
				// Sent after the login state is set, so any code that reacts to changeavart finds
				// LoginController already holding LoginedState.
				Intent intent = new Intent("changeavart");
				sendBroadcast(intent);
			}
		}).errorListener(new XErrorListener() {
			@Override
			public void onErrorResponse(Exception exception, int code, String msg) {
				if (exception instanceof CodeErrorException) {
					Toast.makeText(App.ctx, msg, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(App.ctx, exception.toString(), Toast.LENGTH_SHORT).show();
				}
			}
		}).build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}




}
