package com.dalmenix.sunsun.shop.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmenix.sunsun.R;

/** 钓具馆: the goods of category 6, with banner position 21. */
public class DiaoJuGuanActivity extends ShopActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setParentIdAndChildId("6", null);
	}

	@Override
	protected View addBannerView(ViewGroup viewGroup) {
		TextView title = (TextView) getLayoutInflater().inflate(R.layout.item_guan_banner, viewGroup, false);
		title.setText("钓具馆");
		return title;
	}

	@Override
	protected String onGetBannerId() {
		return "21";
	}
}
