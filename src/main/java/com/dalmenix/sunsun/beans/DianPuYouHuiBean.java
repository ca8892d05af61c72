/*
 * Maps the store promotion's three values, all as strings, so a caller must parse condition and
 * discountMoney before doing any arithmetic.
 */
package com.dalmenix.sunsun.beans;

/**
 * The store's promotion (BY_StorePromotion_getInfo): from condition on, discount_money off and,
 * when free_shipping is "1", no freight.
 */
public class DianPuYouHuiBean {
	private String condition;
	private String discountMoney;
	private String freeShipping;

	public String getCondition() {
		return condition;
	}

	public String getDiscountMoney() {
		return discountMoney;
	}

	public String getFreeShipping() {
		return freeShipping;
	}
}
