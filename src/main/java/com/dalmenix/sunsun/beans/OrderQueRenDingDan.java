/*
 * Carries an order to the pay screen, and is Serializable so it can travel as an Intent extra. Its
 * setters let a caller build one from a pay link as well as from an answer.
 */
package com.dalmenix.sunsun.beans;

import java.io.Serializable;

/**
 * An order ready to pay (BY_Orders_add, BY_Orders_pay, the points shop's pay link). name and desc
 * come URL-encoded; key signs code, name, desc and total_price.
 */
public class OrderQueRenDingDan implements Serializable {
	private String code;
	private String name;
	/**
	 * desc arrives URL-encoded like name, so decode both before showing them.
	 */
	private String desc;
	private String totalPrice;
	/**
	 * Made over the other four fields, so changing any of them through a setter afterwards means
	 * the key no longer matches them.
	 */
	private String key;
	private String showUrl;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setShowUrl(String showUrl) {
		this.showUrl = showUrl;
	}
}
