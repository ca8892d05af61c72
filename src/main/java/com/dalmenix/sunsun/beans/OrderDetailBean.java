/*
 * Reads an order's recipient as an address; getarea only repeats getArea.
 */
package com.dalmenix.sunsun.beans;

/**
 * The recipient of one order (BY_Orders_detail): an address's fields.
 */
public class OrderDetailBean extends LocationBean {

	public String getarea() {
		return getArea();
	}
}
