package com.dalmenix.sunsun.shop.ui;

/** 景观园艺馆: the goods of category 7, with banner position 22. */
public class JingGuanYuanYiGuanActivity extends GuanActivity {

	public JingGuanYuanYiGuanActivity() {
		super("景观园艺馆", "7", "22");
	}
}
