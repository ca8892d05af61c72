/*
 * Screen that only sets the coupon layout and the top_blue status bar colour; it has no behaviour
 * of its own.
 */
package com.dalmenix.sunsun.person.ui;

import android.os.Bundle;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.support.BaseActivity;

public class MyCouponActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycoupon);
		setStatusBarColor(R.color.top_blue);
	}

}
