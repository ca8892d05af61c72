/*
 * Shows the devices the LAN search has found and lets the user save one. While open, it registers
 * itself in MyApplication.mAddDeviceUi so the application can call refreshDeviceList as new
 * devices arrive. Every way out clears that reference. A tap copies the chosen entry's DID,
 * password and name into a new AqDeviceInfo, hands it to mApp.addDevice, and closes.
 */
package com.dalmenix.sunsun_china.www.aq;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.dalmenix.sunsun_china.www.aq.base.AqDeviceInfo;
import com.dalmenix.sunsun_china.www.aq.base.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the devices found on the LAN (mApp.mLanDeviceList); a tap saves one to the device list.
 */
@SuppressLint("NewApi")
public class AddDeviceActivity extends ActionBarActivity {

	MyApplication mApp;
	ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);

		mApp = (MyApplication) getApplication();
		// Refreshed by the application while open; cleared on up or back.
		mApp.mAddDeviceUi = this;

		mListView = (ListView) findViewById(R.id.device_listView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes mApp.mLanDeviceList directly, so that list must keep the order
				// it had when refreshDeviceList last built the adapter.
				AqDeviceInfo found = mApp.mLanDeviceList.get(position);
				// A copy, so that a later password change seen on the LAN still updates the saved one.
				AqDeviceInfo info = new AqDeviceInfo();
				info.mDid = found.mDid;
				info.mPassword = found.mPassword;
				info.mDeviceName = found.mDeviceName;
				mApp.addDevice(info);
				Toast.makeText(AddDeviceActivity.this, "已添加 " + info.mDeviceName, Toast.LENGTH_SHORT).show();
				// The reference is cleared before finish so the application stops refreshing a
				// screen that is closing.
				mApp.mAddDeviceUi = null;
				finish();
			}
		});
		refreshDeviceList();
	}

	public void refreshDeviceList() {
		ArrayList<HashMap<String, Object>> listItems = new ArrayList<HashMap<String, Object>>();
		// The rows are rebuilt from scratch on every call, and the three keys map by position onto
		// the three view ids below. An empty list gives an empty ListView.
		for (AqDeviceInfo deviceInfo : mApp.mLanDeviceList) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemName", deviceInfo.mDeviceName);
			map.put("ItemDid", "DID : " + deviceInfo.mDid);
			map.put("ItemRightArrow", R.drawable.ic_right_arrow);
			listItems.add(map);
		}
		mListView.setAdapter(new SimpleAdapter(this, listItems, R.layout.device_item,
				new String[]{"ItemName", "ItemDid", "ItemRightArrow"},
				new int[]{R.id.textView_dev_name, R.id.textView_dev_did, R.id.imageView_dev_right_arrow}));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			mApp.mAddDeviceUi = null;
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// This only clears the reference. Returning super's result lets the back key still
			// close the activity.
			mApp.mAddDeviceUi = null;
		}
		return super.onKeyDown(keyCode, event);
	}
}
