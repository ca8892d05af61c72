/*
 * Splash screen that hides the navigation bar and shows its layout for 2000 ms. It then calls
 * mApp.init() on the main thread, opens DeviceActivity and finishes itself, so the back key never
 * returns to it.
 */
package com.dalmenix.sunsun_china.www.aq;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.dalmenix.sunsun_china.www.aq.base.MyApplication;

public class StartActivity extends Activity
{
	MyApplication mApp;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		setContentView(R.layout.activity_start);

		mApp = (MyApplication) getApplication();

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() 
		{
			public void run() 
			{
				mApp.init();

				Intent mainIntent = new Intent(StartActivity.this,
						DeviceActivity.class);
				StartActivity.this.startActivity(mainIntent);
				// Finishing removes the splash from the back stack.
				StartActivity.this.finish();
			}
		}, 2000);

	}

}
