/*
 * Maps a page of favourite goods, with count arriving as a string. Each row has the good's id, a
 * favoriteId for removing the favourite, display fields, and selected.
 */
package com.dalmenix.sunsun.beans;

import java.util.List;

/** The favourite goods of BY_Product_getFavorites. */
public class MyCollectBean {

	String count;
	List<CollectGoodsBean> list;

	public String getCount() {
		return count;
	}

	public List<CollectGoodsBean> getList() {
		return list;
	}

	public static class CollectGoodsBean {

		/** the good's id */
		String id;
		String favoriteId;
		String name;
		String price;
		String imgUrl;
		/**
		 * Kept on the device. It starts false for each row the mapper builds, unless the answer
		 * itself carries the field.
		 */
		boolean selected;

		public String getId() {
			return id;
		}

		public String getFavoriteId() {
			return favoriteId;
		}

		public String getName() {
			return name;
		}

		public String getPrice() {
			return price;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}
	}
}
