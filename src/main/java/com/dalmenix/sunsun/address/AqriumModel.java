/*
 * Carries one feed row, with every picture already decoded as a Bitmap and the counts and texts as
 * strings. It has only getters and no constructor that sets fields, so values must be put in by
 * reflection; otherwise every getter returns null.
 */
package com.dalmenix.sunsun.address;

import android.graphics.Bitmap;

/**
 * One row of AqriumAdapter: pictures as ready bitmaps and the texts beside them.
 */
public class AqriumModel {
	/**
	 * Each Bitmap field holds a decoded image rather than an address, so the images stay in memory
	 * as long as the model does.
	 */
	private Bitmap hed;
	private String name;
	private String content;
	private Bitmap leift;
	private Bitmap centet;
	private Bitmap right;
	private Bitmap imgtime;
	private String time;
	private Bitmap ping;
	private Bitmap zan;
	private String amping;
	private String amzan;

	public Bitmap getHed() {
		return hed;
	}

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}

	public Bitmap getLeift() {
		return leift;
	}

	public Bitmap getCentet() {
		return centet;
	}

	public Bitmap getRight() {
		return right;
	}

	public Bitmap getImgtime() {
		return imgtime;
	}

	public String getTime() {
		return time;
	}

	public Bitmap getPing() {
		return ping;
	}

	public Bitmap getZan() {
		return zan;
	}

	public String getAmping() {
		return amping;
	}

	public String getAmzan() {
		return amzan;
	}
}
