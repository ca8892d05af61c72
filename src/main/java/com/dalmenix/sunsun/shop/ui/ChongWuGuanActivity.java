package com.dalmenix.sunsun.shop.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmenix.sunsun.R;

/** 宠物馆: the goods of category 5, with banner position 20. */
public class ChongWuGuanActivity extends ShopActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setParentIdAndChildId("5", null);
	}

	@Override
	protected View addBannerView(ViewGroup viewGroup) {
		TextView title = (TextView) getLayoutInflater().inflate(R.layout.item_guan_banner, viewGroup, false);
		title.setText("宠物馆");
		return title;
	}

	@Override
	protected String onGetBannerId() {
		return "20";
	}
}
