/*
 * Carries one pet row, with pictures as decoded Bitmaps and name, time, content and the two counts
 * as strings. It has only getters, so its fields stay null unless filled by reflection.
 */
package com.dalmenix.sunsun.address;

import android.graphics.Bitmap;

/**
 * One row of PetAdapter: pictures as ready bitmaps and the texts beside them.
 */
public class PetModel {
	/**
	 * This and the other Bitmap fields keep their images in memory for as long as the model lives.
	 */
	private Bitmap imghed;
	private String name;
	private String time;
	private String content;
	private Bitmap leit;
	private Bitmap centet;
	private Bitmap right;
	private Bitmap ping;
	private Bitmap zan;
	private String zanaq;
	private String pinaq;

	public Bitmap getImghed() {
		return imghed;
	}

	public String getName() {
		return name;
	}

	public String getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}

	public Bitmap getLeit() {
		return leit;
	}

	public Bitmap getCentet() {
		return centet;
	}

	public Bitmap getRight() {
		return right;
	}

	public Bitmap getPing() {
		return ping;
	}

	public Bitmap getZan() {
		return zan;
	}

	public String getZanaq() {
		return zanaq;
	}

	public String getPinaq() {
		return pinaq;
	}
}
