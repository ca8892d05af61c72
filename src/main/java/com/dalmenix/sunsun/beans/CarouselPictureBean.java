/*
 * Maps one carousel slide: the picture address, the address opened on tap, and its urlType.
 */
package com.dalmenix.sunsun.beans;

/** 轮播图（BY_Picture_getURL）：图片地址，点击链接及其类型 */
public class CarouselPictureBean {
	private String imgUrl;
	private String url;
	private String urlType;

	public String getImgUrl() {
		return imgUrl;
	}

	public String getUrl() {
		return url;
	}

	public String getUrlType() {
		return urlType;
	}
}
