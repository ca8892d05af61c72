/*
 * Holds one forum post row: the poster's name, the avatar as a decoded Bitmap, the post time and
 * the text. With no setters or constructor, each field stays null unless filled by reflection.
 */
package com.dalmenix.sunsun.address;

import android.graphics.Bitmap;

/**
 * One row of ForumPostAdaper: the poster's name and avatar bitmap, time and text.
 */
public class ForumPostModel {
	private String name;
	private Bitmap landlord;
	private String post_time;
	private String contenxt;

	public String getName() {
		return name;
	}

	public Bitmap getLandlord() {
		return landlord;
	}

	public String getPost_time() {
		return post_time;
	}

	public String getContenxt() {
		return contenxt;
	}
}
