/*
 * Holds one banner image address; it can only be written, as it has a setter and no getter.
 */
package com.dalmenix.sunsun.address;

/**
 * One banner entry of MianUitl: its image address.
 */
public class ForunmHoneModel {
	private String img_url;

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
}
