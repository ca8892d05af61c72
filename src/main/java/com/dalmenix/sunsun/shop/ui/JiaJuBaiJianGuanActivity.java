package com.dalmenix.sunsun.shop.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmenix.sunsun.R;

/** 家居百件馆: the goods of category 9, with banner position 24. */
public class JiaJuBaiJianGuanActivity extends ShopActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setParentIdAndChildId("9", null);
	}

	@Override
	protected View addBannerView(ViewGroup viewGroup) {
		TextView title = (TextView) getLayoutInflater().inflate(R.layout.item_guan_banner, viewGroup, false);
		title.setText("家居百件馆");
		return title;
	}

	@Override
	protected String onGetBannerId() {
		return "24";
	}
}
