/*
 * Edits one saved device, the one MyApplication.mEditDeviceInfo points to when the screen opens.
 * While open it registers itself in mEditDeviceUi and clears it on every exit, through close or
 * the back key. Saving builds a new AqDeviceInfo with the original DID and the typed password and
 * name, then passes it to mApp.addDevice. Deleting passes the original object to
 * mApp.removeDevice.
 */
package com.dalmenix.sunsun_china.www.aq;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dalmenix.sunsun_china.www.aq.base.AqDeviceInfo;
import com.dalmenix.sunsun_china.www.aq.base.MyApplication;

/**
 * Renames, changes the password of, or removes the device long-pressed in the device list
 * (mApp.mEditDeviceInfo). The DID stays as it is.
 */
@SuppressLint("NewApi")
public class EditDeviceActivity extends ActionBarActivity {

	MyApplication mApp;
	Button mButtonDelete;
	EditText mEditTextDid;
	EditText mEditTextPassword;
	EditText mEditTextName;

	AqDeviceInfo mDeviceInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_device);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);

		mApp = (MyApplication) getApplication();
		mApp.mEditDeviceUi = this;
		// Read once here; later changes to mEditDeviceInfo do not affect this screen.
		mDeviceInfo = mApp.mEditDeviceInfo;

		mEditTextDid = (EditText) findViewById(R.id.edit_device_editText1);
		mEditTextPassword = (EditText) findViewById(R.id.edit_device_editText2);
		mEditTextName = (EditText) findViewById(R.id.edit_device_editText3);
		mButtonDelete = (Button) findViewById(R.id.edit_device_button_delete);
		mEditTextDid.setText(mDeviceInfo.mDid);
		// The DID always comes from the original, so the field is shown read-only.
		mEditTextDid.setEnabled(false);
		mEditTextPassword.setText(mDeviceInfo.mPassword);
		mEditTextName.setText(mDeviceInfo.mDeviceName);

		mButtonDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mApp.removeDevice(mDeviceInfo);
				close();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_edit_device, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			close();
		} else if (id == R.id.edit_device_action_settings1) {
			// The DID is copied from the original so the entry refers to the same device. The
			// original object itself is not modified here.
			AqDeviceInfo info = new AqDeviceInfo();
			info.mDid = mDeviceInfo.mDid;
			info.mPassword = mEditTextPassword.getText().toString();
			info.mDeviceName = mEditTextName.getText().toString();
			// Both fields must be non-empty; otherwise a toast asks for valid data and the screen
			// stays open.
			if (info.mPassword.length() > 0 && info.mDeviceName.length() > 0) {
				mApp.addDevice(info);
				close();
			} else {
				Toast.makeText(this, "请输入有效数据", Toast.LENGTH_SHORT).show();
			}
		} else {
			return super.onOptionsItemSelected(item);
		}
		// Returns true for both handled items, including the invalid-input case.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mApp.mEditDeviceUi = null;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void close() {
		mApp.mEditDeviceUi = null;
		finish();
	}
}
