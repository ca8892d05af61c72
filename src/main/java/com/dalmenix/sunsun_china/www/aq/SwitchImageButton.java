/*
 * ImageButton that shows one of two drawables depending on a boolean select state. The initial
 * state and both drawables are read from XML attributes, and setSelectState records the state and
 * swaps the image.
 */
package com.dalmenix.sunsun_china.www.aq;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class SwitchImageButton extends ImageButton {

	private boolean mSelect = false;

	private Drawable mSelectDrawable = null;
	private Drawable mUnSelectDrawable = null;

	public SwitchImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Any exception while reading the attributes is swallowed, leaving the defaults:
		// unselected with no drawables.
		try {
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.SwitchImageButton);

			mSelect = a.getBoolean(R.styleable.SwitchImageButton_selectState,
					false);

			mSelectDrawable = a
					.getDrawable(R.styleable.SwitchImageButton_selectSrc);
			mUnSelectDrawable = a
					.getDrawable(R.styleable.SwitchImageButton_unSelectSrc);

			// Applies the initial image that matches the state read from XML.
			setSelectState(mSelect);
		} catch (Exception e) {

		}

	}

	public void setSelectState(boolean value) {
		mSelect = value;

		if (mSelect) {
			// A missing drawable leaves the current image unchanged, even though the state still
			// changes.
			if (mSelectDrawable != null) {
				super.setImageDrawable(mSelectDrawable);
			}
		} else {
			if (mUnSelectDrawable != null) {
				super.setImageDrawable(mUnSelectDrawable);
			}
		}
	}

	public boolean getSelectState() {
		return mSelect;
	}

}
