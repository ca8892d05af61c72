/*
 * Switches the order screen between four tab labels and their fragments, tinting the chosen label
 * and swapping in a new fragment on each selection.
 */
package com.dalmenix.sunsun.person.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.support.BaseActivity;

/**
 * Hosts the order tabs: all, to pay, to send and to receive. The int extra TAB picks the first one
 * shown (0 to 3, default 0).
 */
public class AllOrderActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAB = "tab";
	private View back;
	private TextView alltab, paytab, sendtab, receivetab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_allorder);
		setStatusBarColor(R.color.top_blue);
		showTab(getIntent().getIntExtra(TAB, 0));
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		} else {
			// Any clicked view other than back and the three named tabs selects tab 0.
			showTab(v == paytab ? 1 : v == sendtab ? 2 : v == receivetab ? 3 : 0);
		}
	}

	private void showTab(int tab) {
		// The index order here matches the numbers used to pick fragments below. A tab outside 0
		// to 3 tints no label but still shows AllFragment.
		TextView[] tabs = {alltab, paytab, sendtab, receivetab};
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(getResources().getColor(i == tab ? R.color.orange : R.color.home_gray));
		}
		Fragment fragment = tab == 1 ? new PayFragment() : tab == 2 ? new SendFragment() : tab == 3 ? new ReceiveFragment() : new AllFragment();
		// Each call puts a newly created fragment in the container, so selecting a tab again
		// reloads its list from page one.
		getSupportFragmentManager().beginTransaction().replace(R.id.ordercontainer, fragment).commit();
	}
}
