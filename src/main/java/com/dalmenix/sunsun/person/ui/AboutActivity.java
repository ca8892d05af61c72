/*
 * Shows the app's version name, which GetModelInfo reads when the screen is created; the backrela
 * view closes the screen.
 */
package com.dalmenix.sunsun.person.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.support.BaseActivity;
import com.dalmenix.sunsun_china.util.GetModelInfo;

/** About the app: its name and version. */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout backrela;
	private TextView aboutversion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		setStatusBarColor(R.color.top_blue);
		aboutversion.setText(GetModelInfo.getAppVersionName(this));
	}

	@Override
	public void onClick(View v) {
		// Clicks from any other view do nothing.
		if (v.getId() == R.id.backrela) {
			finish();
		}
	}
}
