/*
 * Opens the daily sign-in web page in a WebView. The stored user id goes in the query string, and
 * the stored password is posted as the body "psw=…". A load error shows the bundled nonet.html
 * page, and the back key walks web history first.
 */
package com.dalmenix.sunsun.person.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.application.App;
import com.dalmenix.sunsun.constants.NetPublicConstant;
import com.dalmenix.sunsun.support.BaseActivity;
import com.dalmenix.sunsun.utils.SPUtils;

public class EveryDaySignActivity extends BaseActivity implements View.OnClickListener {

	private ImageView back;
	private WebView webview;
	String baseurl = NetPublicConstant.secondUrl + "/Webview/Index/signIn?";
	String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign);
		setStatusBarColor(R.color.top_blue);
		webviewsettings();
	}


	public void webviewsettings() {
		// Both stored values default to "", so a missing user id still yields "uid=" and the
		// request is sent.
		String uid = "uid=" + (String) SPUtils.get(App.ctx, null, "user_ID", "");
		String password = "psw=" + (String) SPUtils.get(App.ctx, null, "password", "");
		url = baseurl + uid;
		webview.getSettings().setJavaScriptEnabled(true);
		// postUrl makes a POST request, with the password pair as the body encoded in the platform
		// default charset.
		webview.postUrl(url, password.getBytes());
		webview.setWebViewClient(new WebViewClient() {
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Calls super first, then replaces the failed page with the bundled offline asset.
				view.loadUrl("file:///android_asset/nonet.html");
			};
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed while the WebView can go back; otherwise the activity handles it as
		// usual.
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
