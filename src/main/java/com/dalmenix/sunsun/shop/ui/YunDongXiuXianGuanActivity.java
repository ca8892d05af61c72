package com.dalmenix.sunsun.shop.ui;

/** 运动休闲馆: the goods of category 8, with banner position 23. */
public class YunDongXiuXianGuanActivity extends GuanActivity {

	public YunDongXiuXianGuanActivity() {
		super("运动休闲馆", "8", "23");
	}
}
