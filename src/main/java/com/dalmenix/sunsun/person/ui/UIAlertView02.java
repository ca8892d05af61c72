/*
 * Keeps the four texts from the constructor and puts them on the layout in onCreate, where both
 * buttons are routed to onClick. onClick reads the listener at click time, so the listener can be
 * set or swapped while the dialog is showing.
 */
package com.dalmenix.sunsun.person.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalmenix.sunsun.R;

/**
 * A dialog with a title, a message and two buttons; the buttons report to the listener set with
 * setClicklistener, which may be set after show().
 */
public class UIAlertView02 extends Dialog implements View.OnClickListener {
	private final String msg, title, leftText, rightText;
	private ClickListenerInterface clickListenerInterface;

	public interface ClickListenerInterface {
		void doLeft();

		void doRight();
	}

	public UIAlertView02(Context context, String msg, String title, String leftText, String rightText) {
		super(context);
		this.msg = msg;
		this.title = title;
		this.leftText = leftText;
		this.rightText = rightText;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_alert_view02);
		((TextView) findViewById(R.id.alert_title)).setText(title);
		((TextView) findViewById(R.id.alert_msg)).setText(msg);
		Button left = (Button) findViewById(R.id.alert_left);
		Button right = (Button) findViewById(R.id.alert_right);
		left.setText(leftText);
		right.setText(rightText);
		left.setOnClickListener(this);
		right.setOnClickListener(this);
	}

	public void setClicklistener(ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}

	@Override
	public void onClick(View v) {
		// Without a listener a click does nothing, and the dialog stays open because nothing here
		// dismisses it.
		if (clickListenerInterface == null) {
			return;
		}
		// Any view other than the left button counts as the right one.
		if (v.getId() == R.id.alert_left) {
			clickListenerInterface.doLeft();
		} else {
			clickListenerInterface.doRight();
		}
	}
}
