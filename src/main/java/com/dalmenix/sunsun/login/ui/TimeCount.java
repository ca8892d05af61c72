/*
 * Counts down on a button using CountDownTimer callbacks. Each tick disables the button and shows
 * the whole seconds left. onFinish enables the button again and restores the text it had when this
 * timer was built.
 */
package com.dalmenix.sunsun.login.ui;

import android.os.CountDownTimer;
import android.widget.Button;

/** Counts down on a button (the seconds left, the button disabled), then gives the button back its text. */
public class TimeCount extends CountDownTimer {
	private final Button button;
	private final CharSequence text;

	public TimeCount(long millisInFuture, long countDownInterval, Button button) {
		super(millisInFuture, countDownInterval);
		this.button = button;
		// The label is captured once here, so it should be the button's normal text when the timer
		// is constructed.
		this.text = button.getText();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		button.setEnabled(false);
		// Adding 999 before dividing rounds up, so 59 001 ms shows 60秒 and 1 000 ms shows 1秒.
		button.setText((millisUntilFinished + 999) / 1000 + "秒");
	}

	@Override
	public void onFinish() {
		button.setEnabled(true);
		button.setText(text);
	}
}
