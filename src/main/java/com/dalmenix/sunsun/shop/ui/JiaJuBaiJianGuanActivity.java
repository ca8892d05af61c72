package com.dalmenix.sunsun.shop.ui;

/** 家居百件馆: the goods of category 9, with banner position 24. */
public class JiaJuBaiJianGuanActivity extends GuanActivity {

	public JiaJuBaiJianGuanActivity() {
		super("家居百件馆", "9", "24");
	}
}
