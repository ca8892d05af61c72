package com.dalmenix.sunsun.shop.ui;

/** 钓具馆: the goods of category 6, with banner position 21. */
public class DiaoJuGuanActivity extends GuanActivity {

	public DiaoJuGuanActivity() {
		super("钓具馆", "6", "21");
	}
}
