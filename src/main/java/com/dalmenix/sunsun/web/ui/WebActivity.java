package com.dalmenix.sunsun.web.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.support.BaseActivity;

/**
 * 网页：标题 title，加载 url（title2、content、img 为分享用的标题、摘要和图片）
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {
	private View back;
	private TextView title;
	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		setStatusBarColor(R.color.orange);
		title.setText(getIntent().getStringExtra("title"));
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}
}
