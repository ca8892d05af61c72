/*
 * Maps a good's detail page. It is Serializable along with every nested type, so the whole object
 * can travel in an Intent or Bundle extra. A field of a non-serializable type would make that
 * fail. skuList gives one price per spec, while skuInfo prices a good with no specs.
 */
package com.dalmenix.sunsun.beans;

import java.io.Serializable;
import java.util.List;

/** BY_Product_detail: one good with its pictures, prices, specs (skus) and group discounts. */
public class GoodsDetailBean implements Serializable {
	private String id;
	private String name;
	private String mainImg;
	private List<String> imgs;
	private String minPrice;
	private String minOriPrice;
	private String totalSales;
	/**
	 * favorite and hasSku are int flags. The prices and sales are strings and must be parsed
	 * before any arithmetic.
	 */
	private int favorite;
	private int hasSku;
	private List<SkuCombinationBean> skuList;
	private SkuInfo skuInfo;
	/**
	 * Each Group gives an amount off per piece, e.g. a price of "30" with a group price of "5"
	 * comes to 25 each.
	 */
	private List<Group> group;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getMainImg() {
		return mainImg;
	}

	public List<String> getImgs() {
		return imgs;
	}

	public String getMinPrice() {
		return minPrice;
	}

	public String getMinOriPrice() {
		return minOriPrice;
	}

	public String getTotalSales() {
		return totalSales;
	}

	public int getFavorite() {
		return favorite;
	}

	public int getHasSku() {
		return hasSku;
	}

	public List<SkuCombinationBean> getSkuList() {
		return skuList;
	}

	public SkuInfo getSkuInfo() {
		return skuInfo;
	}

	public List<Group> getGroup() {
		return group;
	}

	/** One spec of the good, e.g. 颜色:红, with its own price. */
	public static class SkuCombinationBean implements Serializable {
		private String id;
		private String price;
		private String skuDesc;

		public String getId() {
			return id;
		}

		public String getPrice() {
			return price;
		}

		public String getSkuDesc() {
			return skuDesc;
		}
	}

	/** The price of a good without specs. */
	public static class SkuInfo implements Serializable {
		private String price;

		public String getPrice() {
			return price;
		}
	}

	/** A group discount: its name and the amount taken off each piece. */
	public static class Group implements Serializable {
		private String name;
		private String price;

		public String getName() {
			return name;
		}

		public String getPrice() {
			return price;
		}
	}
}
