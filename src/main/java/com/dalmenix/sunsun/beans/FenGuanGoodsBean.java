/*
 * Maps one page of a goods search. count is the total number of matches while list holds only this
 * page, so count can exceed list.size(). Its item type is the shared goods row that other beans
 * extend.
 */
package com.dalmenix.sunsun.beans;

import java.util.List;

/** BY_Product_query: the number of goods found and one page of them. */
public class FenGuanGoodsBean {
	private int count;
	private List<FenGuanItemBean> list;

	public int getCount() {
		return count;
	}

	public List<FenGuanItemBean> getList() {
		return list;
	}

	public static class FenGuanItemBean {
		private String id;
		private String name;
		/**
		 * The price is text, so parse it before comparing or adding prices.
		 */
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
