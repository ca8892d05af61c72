/*
 * Screen for adding a device by hand from its DID, password and name. On the save action the three
 * text fields are copied into one AqDeviceInfo, which goes to the application's addDevice only
 * when all three are non-empty; otherwise a short toast appears and the screen stays open. The up
 * arrow and the back key both clear the application's mManualAddDeviceUi reference before the
 * screen closes.
 */
package com.dalmenix.sunsun_china.www.aq;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dalmenix.sunsun_china.www.aq.base.AqDeviceInfo;
import com.dalmenix.sunsun_china.www.aq.base.MyApplication;

@SuppressLint("NewApi")
public class ManualAddDeviceActivity extends ActionBarActivity {

	MyApplication mApp;
	ManualAddDeviceActivity mThis;
	Context mContext;
	Button mButtonDelete;
	EditText mEditTextDid;
	EditText mEditTextPassword;
	EditText mEditTextName;
	
	AqDeviceInfo mDeviceInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manual_add_device);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		
		mApp = (MyApplication) getApplication();
		// The application keeps this reference until the back key (onKeyDown) or up clears it.
		mApp.mManualAddDeviceUi = this;
		mContext = this;
		mThis = this;
		
		// A fresh AqDeviceInfo is made for each screen, and its default mDeviceName pre-fills the
		// name field below.
		mDeviceInfo = new AqDeviceInfo();

		mEditTextDid = (EditText) findViewById(R.id.manual_add_device_editText1);
		mEditTextPassword = (EditText) findViewById(R.id.manual_add_device_editText2);
		mEditTextName = (EditText) findViewById(R.id.manual_add_device_editText3);
		mEditTextName.setText(mDeviceInfo.mDeviceName);
				
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_manual_add_device, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean res = true;
		int id = item.getItemId();

		if (id == android.R.id.home) {
			mApp.mManualAddDeviceUi = null;
			finish();

		} else if (id == R.id.manual_add_device_action_settings1) {
			
			// The fields are read at save time, so edits made after a rejected attempt are picked
			// up, and the same mDeviceInfo object is refilled on each retry.
			mDeviceInfo.mDeviceName = mEditTextName.getText().toString();
			mDeviceInfo.mDid = mEditTextDid.getText().toString();
			mDeviceInfo.mPassword = mEditTextPassword.getText().toString();

			// compareTo("") != 0 only tests for a non-empty string, so text made only of spaces
			// still passes.
			if (mDeviceInfo.mDeviceName.compareTo("") != 0 
					&& mDeviceInfo.mDid.compareTo("") != 0
					&& mDeviceInfo.mPassword.compareTo("") != 0)
			{
				mApp.addDevice(mDeviceInfo);
				finish();
			}
			else
			{
				Toast.makeText(mContext, "请输入有效数据", Toast.LENGTH_SHORT).show();				
			}
		} else {

			// Other menu items fall through to the default handling, and its result is returned.
			res = super.onOptionsItemSelected(item);
		}
		return res;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			mApp.mManualAddDeviceUi = null;
		}

		// The back key is still passed on, so the default behaviour that closes the screen runs
		// after the reference is cleared.
		return super.onKeyDown(keyCode, event);
	}

}
