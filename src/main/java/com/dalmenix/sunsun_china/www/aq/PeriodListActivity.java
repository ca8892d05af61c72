/*
 * Menu screen with three buttons that each open PeriodActivity. Each launch carries an integer
 * "periodType" extra: mButtonLamp sends 1, mButtonPump sends 2 and mButtonUvLamp sends 3. That
 * value is the only thing that tells the three launches apart. The up arrow closes this screen and
 * returns to whatever opened it.
 */
package com.dalmenix.sunsun_china.www.aq;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

@SuppressLint("NewApi")
public class PeriodListActivity extends ActionBarActivity {
	
	Button mButtonLamp;
    Button mButtonPump;
    Button mButtonUvLamp;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_period_list);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		
		mButtonLamp = (Button) findViewById(R.id.period_list_button1);
		mButtonPump = (Button) findViewById(R.id.period_list_button2);
		mButtonUvLamp = (Button) findViewById(R.id.period_list_button3);
		
		// Each listener builds a new Intent on every click, so repeated taps start a new
		// PeriodActivity each time.
		mButtonLamp.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				Intent mainIntent = new Intent(PeriodListActivity.this, PeriodActivity.class);
				// The "periodType" key and the numbers 1, 2 and 3 must match what the receiving
				// screen reads.
				mainIntent.putExtra("periodType", 1);
				PeriodListActivity.this.startActivity(mainIntent);
			}
		});

		mButtonPump.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				Intent mainIntent = new Intent(PeriodListActivity.this, PeriodActivity.class);
				mainIntent.putExtra("periodType", 2);
				PeriodListActivity.this.startActivity(mainIntent);
			}
		});

		mButtonUvLamp.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				Intent mainIntent = new Intent(PeriodListActivity.this, PeriodActivity.class);
				mainIntent.putExtra("periodType", 3);
				PeriodListActivity.this.startActivity(mainIntent);
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_period_list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean res = true;

		int id = item.getItemId();
		// The up arrow only finishes this screen; other items go to the default handler.
		if (id == android.R.id.home) {
			finish();
		} else {

			res = super.onOptionsItemSelected(item);
		}

		return res;
	}

}
