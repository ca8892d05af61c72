/*
 * Maps the shop's recommended goods; each row is a plain goods row with id, name, price and
 * picture.
 */
package com.dalmenix.sunsun.beans;

import java.util.List;

/** BY_Product_queryByGroup for the shop's recommendations. */
public class DianPuTuiJianBean {
	private List<GoodsItemBean> list;

	public List<GoodsItemBean> getList() {
		return list;
	}

	public static class GoodsItemBean extends FenGuanGoodsBean.FenGuanItemBean {
	}
}
