package com.dalmenix.sunsun.shop.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmenix.sunsun.R;

/** 户外家居馆: the goods of category 11, with banner position 26. */
public class HuWaiJiaJuGuanActivity extends ShopActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setParentIdAndChildId("11", null);
	}

	@Override
	protected View addBannerView(ViewGroup viewGroup) {
		TextView title = (TextView) getLayoutInflater().inflate(R.layout.item_guan_banner, viewGroup, false);
		title.setText("户外家居馆");
		return title;
	}

	@Override
	protected String onGetBannerId() {
		return "26";
	}
}
