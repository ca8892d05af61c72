/*
 * Carries a post row's author, useip and message strings read-only; without setters they stay null
 * unless filled by reflection.
 */
package com.dalmenix.sunsun.address;

/**
 * One row of MyPostAdaper: a post's author, address and message.
 */
public class MyPostModel {
	private String author;
	private String useip;
	private String message;

	public String getAuthor() {
		return author;
	}

	public String getUseip() {
		return useip;
	}

	public String getMessage() {
		return message;
	}
}
