/*
 * Shows the express tracking page for the order code passed in the intent, inside a WebView with
 * JavaScript on. A load error swaps in the bundled nonet.html page, and the back key steps through
 * web history before it closes the screen.
 */
package com.dalmenix.sunsun.person.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.constants.NetPublicConstant;
import com.dalmenix.sunsun.support.BaseActivity;

public class EmsActivity extends BaseActivity implements View.OnClickListener {

	private ImageView back;
	private WebView webview;
	String AppUrl = NetPublicConstant.secondUrl + "/Webview";
	String url;
	private String ordercode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_emsactivity);
		Intent intent = getIntent();
		setStatusBarColor(R.color.top_blue);
		ordercode = intent.getStringExtra("ordercode");
		webviewsettings();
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

	public void webviewsettings() {
		// The code is appended as it is, with no URL encoding; a missing extra becomes the literal
		// text "null".
		url = AppUrl + "/Express/viewOrder?order_code=" + ordercode;
		webview.getSettings().setJavaScriptEnabled(true);
		webview.loadUrl(url);
		webview.getSettings().setDefaultTextEncodingName("utf-8");
		webview.setWebViewClient(new WebViewClient() {
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Any load error replaces the page with the bundled offline asset.
				view.loadUrl("file:///android_asset/nonet.html");
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed while the WebView has history; after that the default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
