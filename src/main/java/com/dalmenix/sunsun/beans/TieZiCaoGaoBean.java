/*
 * Holds a draft thread's title, content and picture text for storing on the device. id has only a
 * setter, so it cannot be read back through this class.
 */
package com.dalmenix.sunsun.beans;

/** A draft thread kept on the device (table mynote): one for each user id. */
public class TieZiCaoGaoBean {

	String id;
	String title;
	String content;
	String img;

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
