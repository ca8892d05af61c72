package com.dalmenix.sunsun.shop.ui;

/** 水族馆: the goods of category 1, with banner position 19. */
public class ShuiZuGuanActivity extends GuanActivity {

	public ShuiZuGuanActivity() {
		super("水族馆", "1", "19");
	}
}
