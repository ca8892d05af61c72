/*
 * Maps an upload's answer: the status code, plus the id the server gave the stored image inside
 * data.
 */
package com.dalmenix.sunsun.beans;

/** The answer of an image upload: {"code":0,"data":{"id":"..."}}. */
public class AvatarBeans {
	private int code;
	private Data data;

	public int getCode() {
		return code;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private String id;

		public String getId() {
			return id;
		}
	}
}
