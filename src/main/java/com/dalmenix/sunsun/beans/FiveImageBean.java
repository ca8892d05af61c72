/*
 * Maps one mall category block: a count and the goods rows whose img addresses give that block's
 * pictures.
 */
package com.dalmenix.sunsun.beans;

import java.util.List;

/** BY_Product_queryByGroup for a category block of the mall: up to five goods pictures. */
public class FiveImageBean {
	private int count;
	private List<PicturesBean> list;

	public int getCount() {
		return count;
	}

	public List<PicturesBean> getList() {
		return list;
	}

	/** A goods row, as the hall lists give it. */
	public static class PicturesBean extends FenGuanGoodsBean.FenGuanItemBean {
	}
}
