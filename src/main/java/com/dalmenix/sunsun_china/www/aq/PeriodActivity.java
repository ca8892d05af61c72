/*
 * Edits the timer periods of one relay of mApp.mCurrentDevice. It copies up to three periods from
 * the device's row into mPeriods, shows each as a checkbox with start and end times, and hides
 * rows the device has no period for. Tapping a time opens a 24-hour picker that writes minutes
 * since midnight straight into the copy. The checkboxes are read only on save, when the copy is
 * sent with setPeriod. Leaving by the up button discards all edits.
 */
package com.dalmenix.sunsun_china.www.aq;

import android.annotation.SuppressLint;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dalmenix.sunsun_china.www.aq.base.AqDevice;
import com.dalmenix.sunsun_china.www.aq.base.MyApplication;

/**
 * The on/off periods of one relay (extra "periodType": 1 lamp, 2 pump, 3 UV lamp), as the device
 * reported them with its last state; save writes them to the device.
 */
@SuppressLint("NewApi")
public class PeriodActivity extends ActionBarActivity {

	static final String[] TITLES = {"照明定时", "水泵定时", "紫外灯定时"};
	static final int[] CHECK_IDS = {R.id.period_checkBox1, R.id.period_checkBox2, R.id.period_checkBox3};
	static final int[] START_IDS = {R.id.period_textView_start1, R.id.period_textView_start2, R.id.period_textView_start3};
	static final int[] END_IDS = {R.id.period_textView_end1, R.id.period_textView_end2, R.id.period_textView_end3};

	MyApplication mApp;
	int mPeriodType;
	AqDevice.Period[] mPeriods;
	CheckBox[] mCheckBoxes = new CheckBox[3];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_period);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);

		mApp = (MyApplication) getApplication();
		// Without a current device there are no periods to show, so the screen closes at once.
		if (mApp.mCurrentDevice == null) {
			finish();
			return;
		}
		// Defaults to 1. The value, 1 to 3, picks both the title and the row of the device's
		// mPeriods.
		mPeriodType = getIntent().getIntExtra("periodType", 1);
		setTitle(TITLES[mPeriodType - 1]);
		AqDevice.Period[] periods = mApp.mCurrentDevice.mPeriods[mPeriodType - 1];
		// The layout has only three rows, so a device reporting more periods has only its first
		// three edited and saved.
		mPeriods = new AqDevice.Period[Math.min(periods.length, 3)];
		for (int i = 0; i < 3; i++) {
			mCheckBoxes[i] = (CheckBox) findViewById(CHECK_IDS[i]);
			if (i >= mPeriods.length) {
				((View) mCheckBoxes[i].getParent()).setVisibility(View.GONE);
				continue;
			}
			// This is a copy, so edits that are never saved do not change the device's own state.
			AqDevice.Period p = new AqDevice.Period();
			p.mEnable = periods[i].mEnable;
			p.mStart = periods[i].mStart;
			p.mEnd = periods[i].mEnd;
			mPeriods[i] = p;
			mCheckBoxes[i].setChecked(p.mEnable);
			bindTime((TextView) findViewById(START_IDS[i]), p, true);
			bindTime((TextView) findViewById(END_IDS[i]), p, false);
		}
	}

	private void bindTime(final TextView view, final AqDevice.Period p, final boolean start) {
		showTime(view, start ? p.mStart : p.mEnd);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read at click time, so the picker opens on the latest chosen value rather than
				// the one shown at creation.
				int minutes = start ? p.mStart : p.mEnd;
				new TimePickerDialog(PeriodActivity.this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker picker, int hour, int minute) {
						if (start) {
							// Stored as minutes since midnight; for example, 07:30 becomes 7 * 60
							// + 30 = 450.
							p.mStart = hour * 60 + minute;
						} else {
							p.mEnd = hour * 60 + minute;
						}
						showTime(view, hour * 60 + minute);
					}
				}, minutes / 60, minutes % 60, true).show();
			}
		});
	}

	private static void showTime(TextView view, int minutes) {
		// Reverses the stored form: 450 minutes gives 450 / 60 = 7 and 450 % 60 = 30, shown as
		// "07:30".
		view.setText(String.format("%02d:%02d", minutes / 60, minutes % 60));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_period, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
		} else if (id == R.id.period_action_settings1) {
			for (int i = 0; i < mPeriods.length; i++) {
				// Checkbox states are copied into the periods only now, because the picker has
				// already written the times.
				mPeriods[i].mEnable = mCheckBoxes[i].isChecked();
			}
			mApp.mCurrentDevice.setPeriod(mPeriodType, mPeriods);
			finish();
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
}
