package com.dalmenix.sunsun.shop.ui;

/** 宠物馆: the goods of category 5, with banner position 20. */
public class ChongWuGuanActivity extends GuanActivity {

	public ChongWuGuanActivity() {
		super("宠物馆", "5", "20");
	}
}
