/*
 * Shows one web page with a title bar and back and share buttons; every input arrives as an Intent
 * extra: title, url, psw, title2 and content.
 */
package com.dalmenix.sunsun.web.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.person.ui.NewsDetailShareFragment;
import com.dalmenix.sunsun.support.BaseActivity;

/**
 * 网页：标题 title，加载 url（有 psw 时以 POST 带上）；分享按钮以 title2、content 为分享的标题和摘要
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * These four fields are filled by setContentView from the ids back, share, title and webview,
	 * and their clicks come to onClick.
	 */
	private View back;
	private View share;
	private TextView title;
	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the fields are used, since they are null until it returns.
		setContentView(R.layout.activity_web);
		setStatusBarColor(R.color.orange);
		title.setText(getIntent().getStringExtra("title"));
		webview.getSettings().setJavaScriptEnabled(true);
		// A WebViewClient keeps link navigation inside this view instead of handing it to a
		// browser.
		webview.setWebViewClient(new WebViewClient());
		// a signed-in page gets the user's psw in the request's body, not in its address
		if (getIntent().getStringExtra("psw") == null)
			webview.loadUrl(getIntent().getStringExtra("url"));
		else
			webview.postUrl(getIntent().getStringExtra("url"), ("psw=" + getIntent().getStringExtra("psw")).getBytes());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		} else if (v.getId() == R.id.share) {
			// shares the page: its link, with title2 and content as the title and the summary
			NewsDetailShareFragment fragment = new NewsDetailShareFragment();
			Bundle bundle = new Bundle();
			bundle.putString("title", getIntent().getStringExtra("title2"));
			bundle.putString("content", getIntent().getStringExtra("content"));
			fragment.setArguments(bundle);
			// The url goes to the fragment as its tag, not in its arguments.
			fragment.show(getSupportFragmentManager(), getIntent().getStringExtra("url"));
		}
	}
}
