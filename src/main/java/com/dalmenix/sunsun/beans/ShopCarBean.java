/*
 * Maps one cart row and is Serializable together with its group entries, so rows can be passed
 * between screens in an extra.
 */
package com.dalmenix.sunsun.beans;

import java.io.Serializable;
import java.util.List;

/** One row of the cart (BY_ShoppingCart_query); selected is the screen's own state. */
public class ShopCarBean implements Serializable {
	private String id;
	private String pId;
	private String name;
	private String skuDesc;
	private String price;
	/**
	 * A quantity held as text, so parse it before arithmetic, e.g. price "12.5" with count "2"
	 * gives 25. setCount lets the screen change it in place.
	 */
	private String count;
	private String iconUrl;
	/**
	 * The row's group discounts travel with it, so a total can take them off per piece.
	 */
	private List<GoodsDetailBean.Group> group;
	private boolean selected;

	public String getId() {
		return id;
	}

	public String getpId() {
		return pId;
	}

	public String getName() {
		return name;
	}

	public String getSkuDesc() {
		return skuDesc;
	}

	public String getPrice() {
		return price;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public List<GoodsDetailBean.Group> getGroup() {
		return group;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
