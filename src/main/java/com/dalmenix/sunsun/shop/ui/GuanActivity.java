package com.dalmenix.sunsun.shop.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmenix.sunsun.R;

/** A hall of the mall: the goods of one category under the hall's title, with the hall's banner position. */
abstract class GuanActivity extends ShopActivity {
	private final String name, parentId, bannerId;

	GuanActivity(String name, String parentId, String bannerId) {
		this.name = name;
		this.parentId = parentId;
		this.bannerId = bannerId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setParentIdAndChildId(parentId, null);
	}

	@Override
	protected View addBannerView(ViewGroup viewGroup) {
		TextView title = (TextView) getLayoutInflater().inflate(R.layout.item_guan_banner, viewGroup, false);
		title.setText(name);
		return title;
	}

	@Override
	protected String onGetBannerId() {
		return bannerId;
	}
}
