/*
 * Holds the order code an order notice refers to, read from the message's extra.
 */
package com.dalmenix.sunsun.beans;

/** The extra of a message: the order a notice is about. */
public class MessagExtraBean {

	String orderCode;

	public String getOrderCode() {
		return orderCode;
	}
}
