package com.dalmenix.sunsun.person.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.support.BaseActivity;

/** The user agreement. */
public class ProtocalActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout backrela;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocal);
		setStatusBarColor(R.color.top_blue);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.backrela) {
			finish();
		}
	}
}
