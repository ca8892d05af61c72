/*
 * Edits one saved address whose id and fields arrive as intent extras, and manages whether it is
 * the user's default. On start it fetches the user's default address id and, if it matches this
 * id, switches the default toggle on. Saving queues an update, plus a set-default request when the
 * toggle is on, and broadcasts AddLocationActivity.CHANGEADDRESS. Delete is refused when this
 * address is the default. A successful update or delete closes the screen and broadcasts again so
 * that listeners can reload.
 */
package com.dalmenix.sunsun.person.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.application.App;
import com.dalmenix.sunsun.network.HttpRequest;
import com.dalmenix.sunsun.support.BaseActivity;
import com.dalmenix.sunsun.utils.DebugLog;
import com.dalmenix.sunsun.utils.SPUtils;
import com.dalmenix.sunsun.volley.CodeErrorException;
import com.dalmenix.sunsun.volley.MyJsonRequest;
import com.dalmenix.sunsun.volley.XErrorListener;
import com.dalmenix.sunsun.volley.XRequestListener;

public class DetailLocationActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout backrela;
	private TextView provincetext;
	private EditText detailtext;
	private EditText nametext;
	private EditText phonetext;
	private EditText ziptext;
	private RelativeLayout deleterela;
	private ImageView defaultbutton;
	private RelativeLayout defaultrela;
	private RelativeLayout defaultrela1;
	/**
	 * Server id of the edited address, taken from the intent; the update, delete and set-default
	 * requests all key on it.
	 */
	private String id;
	/**
	 * Default toggle state; true means save also sends set-default. Both the button and the
	 * default-address response flip it.
	 */
	boolean status = false;
	private RelativeLayout detailrela;
	private RelativeLayout ziprela;
	private RelativeLayout saverela;
	private RelativeLayout phonerela;
	private RelativeLayout namerela;
	/**
	 * Stays null until the default-address response arrives, and becomes "" when the user has
	 * none.
	 */
	private String defaultid;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detaillocation);
		setStatusBarColor(R.color.top_blue);
		initview();
		// Runs after initview so that id is already set when the response compares against it.
		getDefaultLocation();
	}

	@SuppressLint("NewApi")
	public void initview() {
		Intent intent = getIntent();
		String wholelocation = intent.getStringExtra("wholelocation");
		String detail = intent.getStringExtra("detail");
		String name = intent.getStringExtra("name");
		String phone = intent.getStringExtra("phone");
		String zipcode = intent.getStringExtra("zipcode");
		id = intent.getStringExtra("id");
		provincetext.setText(wholelocation);
		detailtext.setText(detail);
		nametext.setText(name);
		phonetext.setText(phone);
		ziptext.setText(zipcode);

	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backrela:
			finish();
			break;
		case R.id.saverela:
			// Both requests are only queued here, so the broadcast below fires before either one
			// replies.
			updateLocation();
			if (status) {
				setdefaultLocation();
			}
			Intent intent = new Intent(AddLocationActivity.CHANGEADDRESS);
			sendBroadcast(intent);
			break;
		case R.id.deleterela:
			// While defaultid is still null or "", the equality check fails and the delete goes
			// ahead.
			if (id.equals(defaultid)) {
				Toast.makeText(App.ctx, "默认地址不可以删除", Toast.LENGTH_SHORT).show();
			} else {
				deleteLocation();
			}
			break;
		case R.id.defaultbutton:
			// The icon and the flag change together, so the image always matches what save will
			// do.
			if (!status) {
				defaultbutton.setImageDrawable(getResources().getDrawable(R.drawable.default_on));
				status = !status;
			} else {
				defaultbutton.setImageDrawable(getResources().getDrawable(R.drawable.default_off));
				status = !status;
			}

			break;
		default:
			break;
		}
	}

	public void updateLocation() {
		// Sends only the editable text fields with the id; unlike set-default, no uid is sent.
		MyJsonRequest<String> request = new MyJsonRequest.Builder<String>().apiVer("100").typeKey("BY_Address_update").param("id", id)
				.param("detailinfo", detailtext.getText().toString() + "").param("mobile", phonetext.getText().toString() + "")
				.param("postal_code", ziptext.getText().toString() + "").param("contactname", nametext.getText().toString() + "")
				.requestListener(new XRequestListener<String>() {
					@Override
					public void onResponse(String response) {
						// Closing and broadcasting happen only after the server confirms the
						// update.
						finish();
						Intent intent = new Intent(AddLocationActivity.CHANGEADDRESS);
						sendBroadcast(intent);
					}
				}).errorListener(new XErrorListener() {
					@Override
					public void onErrorResponse(Exception e, int errorType, String errorMessage) {
						// A CodeErrorException gets no toast here; any other failure shows a
						// generic server-error message.
						if (!(e instanceof CodeErrorException)) {
							Toast.makeText(App.ctx, "服务器出错了", Toast.LENGTH_SHORT).show();
						}
					};
				}).build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}

	public void deleteLocation() {
		MyJsonRequest<String> request = new MyJsonRequest.Builder<String>().apiVer("100").typeKey("BY_Address_delete").param("id", id)
				.requestListener(new XRequestListener<String>() {
					@Override
					public void onResponse(String response) {
						finish();
						Intent intent = new Intent(AddLocationActivity.CHANGEADDRESS);
						sendBroadcast(intent);
					}
				}).errorListener(new XErrorListener() {
					@Override
					public void onErrorResponse(Exception e, int errorType, String errorMessage) {
						if (!(e instanceof CodeErrorException)) {
							Toast.makeText(App.ctx, "服务器出错了", Toast.LENGTH_SHORT).show();
						}
					};
				}).build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}

	public void setdefaultLocation() {
		// Needs both the address id and the stored user id; an empty string is sent when no user
		// id is stored.
		MyJsonRequest<String> request = new MyJsonRequest.Builder<String>().apiVer("100").typeKey("BY_Address_setDefaultAddress")
				.param("id", id).param("uid", (String) SPUtils.get(App.ctx, null, "user_ID", "")).requestListener(new XRequestListener<String>() {
					@Override
					public void onResponse(String response) {

					}
				}).errorListener(new XErrorListener() {
					@Override
					public void onErrorResponse(Exception e, int errorType, String errorMessage) {
						if (!(e instanceof CodeErrorException)) {
							Toast.makeText(App.ctx, "服务器出错了", Toast.LENGTH_SHORT).show();
						}
					};
				}).build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}

	public void getDefaultLocation() {
		MyJsonRequest<String> request = new MyJsonRequest.Builder<String>().apiVer("100").typeKey("BY_Address_getDefaultAddress")
				.param("uid", (String) SPUtils.get(App.ctx, null, "user_ID", "")).requestListener(new XRequestListener<String>() {
					@SuppressLint("NewApi")
					@Override
					public void onResponse(String response) {
						DebugLog.v("result", response.toString());
						// "0" means the user has no default address
						if (!response.toString().equals("0")) {
							defaultid = response.toString();
							if (defaultid.equals(id)) {
								defaultbutton.setImageDrawable(getResources().getDrawable(R.drawable.default_on));
								// Flips rather than sets. From the initial false it becomes true,
								// but if the user has already tapped the toggle it turns back off.
								status = !status;
							}
						} else {
							defaultid = "";
						}
					}
				}).errorListener(new XErrorListener() {
					@Override
					public void onErrorResponse(Exception e, int errorType, String errorMessage) {
						// Every failure first shows the numeric error type, and then the generic
						// message unless it is a CodeErrorException.
						Toast.makeText(App.ctx, errorType + "", Toast.LENGTH_SHORT).show();
						if (!(e instanceof CodeErrorException)) {
							Toast.makeText(App.ctx, "服务器出错了", Toast.LENGTH_SHORT).show();
						}
					};
				}).build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}
}
