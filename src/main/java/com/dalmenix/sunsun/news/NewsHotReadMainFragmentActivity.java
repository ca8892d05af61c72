/*
 * Shows the hot-news list by putting a NewsFragment for 6049 into news_container; the back view
 * closes the screen.
 */
package com.dalmenix.sunsun.news;

import android.os.Bundle;
import android.view.View;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.support.BaseActivity;

/**
 * 新闻热读：森森热点新闻（6049）列表
 */
public class NewsHotReadMainFragmentActivity extends BaseActivity implements View.OnClickListener {
	private View back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_hot_read);
		setStatusBarColor(R.color.orange);
		// On re-creation the fragment manager restores the earlier fragment, so adding it again
		// would stack a second list.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.news_container, new NewsFragment(6049)).commit();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}
}
