/*
 * Shows the invitation-reward web page for the logged-in user and lets them share it. The page URL
 * is the server base plus a uid read through SPUtils, and the stored password is sent as the POST
 * body. The same URL becomes the share link, handed to InviteShareFragment as its tag.
 */
package com.dalmenix.sunsun.person.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.application.App;
import com.dalmenix.sunsun.constants.NetPublicConstant;
import com.dalmenix.sunsun.support.BaseActivity;
import com.dalmenix.sunsun.utils.SPUtils;

public class JiangActivity extends BaseActivity implements View.OnClickListener {
	private WebView webview;
	private ImageView back;
	private InviteShareFragment shareFragment;
	String url;
	String shareUrl;
	String baseurl = NetPublicConstant.secondUrl
			+ "/Webview/Index/invitationAward?";
	private Button share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiang);
		setStatusBarColor(R.color.orange);
		webviewsettings();

	}

	public void webviewsettings() {		
		// For a stored user_ID of 42 this gives url = baseurl + "uid=42"; baseurl already ends in
		// ?, so this is the whole query string.
		String uid = "uid="
				+ (String) SPUtils.get(App.ctx, null, "user_ID", "");

		String password = "psw="
				+ (String) SPUtils.get(App.ctx, null, "password", "");
		url = baseurl + uid;
		shareUrl = baseurl + uid;
		webview.getSettings().setJavaScriptEnabled(true);
		// postUrl sends the bytes of "psw=..." as the request body, so the password does not
		// appear in url or shareUrl.
		webview.postUrl(url, password.getBytes());
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Any load error replaces the page with a bundled offline page from the app's
				// assets.
				view.loadUrl("file:///android_asset/nonet.html");
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.share:
			shareFragment = new InviteShareFragment();
			// The tag argument carries the link; InviteShareFragment reads it back with getTag().
			shareFragment.show(getSupportFragmentManager(), shareUrl);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the web view's history; only when there is none does the
		// activity handle the key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
