package com.dalmenix.sunsun.beans;

import java.util.List;

/** BY_Product_queryByGroup for the shop's recommendations. */
public class DianPuTuiJianBean {
	private List<GoodsItemBean> list;

	public List<GoodsItemBean> getList() {
		return list;
	}

	public static class GoodsItemBean {
		private String id;
		private String name;
		private String price;
		private String img;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getPrice() {
			return price;
		}

		public String getImg() {
			return img;
		}
	}
}
