package com.dalmenix.sunsun.shop.ui;

/** 户外家居馆: the goods of category 11, with banner position 26. */
public class HuWaiJiaJuGuanActivity extends GuanActivity {

	public HuWaiJiaJuGuanActivity() {
		super("户外家居馆", "11", "26");
	}
}
