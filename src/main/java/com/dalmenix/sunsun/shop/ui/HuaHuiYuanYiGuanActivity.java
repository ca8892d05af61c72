package com.dalmenix.sunsun.shop.ui;

/** 花卉园艺馆: the goods of category 10, with banner position 25. */
public class HuaHuiYuanYiGuanActivity extends GuanActivity {

	public HuaHuiYuanYiGuanActivity() {
		super("花卉园艺馆", "10", "25");
	}
}
