/*
 * Pairs a picture address with its good's id. toString returns that id, or null when it is absent.
 */
package com.dalmenix.sunsun.beans;

/** A good's picture; its text is the good's id. */
public class GoodBean {
	private String id;
	private String url;

	public String getUrl() {
		return url;
	}

	@Override
	public String toString() {
		return id;
	}
}
