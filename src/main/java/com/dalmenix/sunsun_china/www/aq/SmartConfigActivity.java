/*
 * Screen that sends the entered SSID and key through mApp.mSmartConfig while a progress bar counts
 * toward a timeout of about 60 seconds. A Timer thread posts a what=2 message every second to
 * mThreadHandler, which updates the bar on the main thread. When the bar reaches its maximum,
 * sending stops, a timeout log request goes out and a dialog is shown. Code elsewhere reaches this
 * screen through mApp.mSmartConfigUi and calls findNewDeviceInfo, which adds the found device and
 * closes the screen. stopConfig resets mBusy, the counter, the timer and the sender, and every
 * path that ends a send calls it.
 */
package com.dalmenix.sunsun_china.www.aq;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.dalmenix.sunsun_china.util.GetModelInfo;
import com.dalmenix.sunsun.network.HttpRequest;
import com.dalmenix.sunsun.volley.MyJsonRequest;
import com.dalmenix.sunsun.volley.XErrorListener;
import com.dalmenix.sunsun.volley.XRequestListener;
import com.dalmenix.sunsun_china.www.aq.base.AqDeviceInfo;
import com.dalmenix.sunsun_china.www.aq.base.MyApplication;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class SmartConfigActivity extends ActionBarActivity {
	
	MyApplication mApp;
	
	Context mContext;
	
    Button mButtonConfig;
    ProgressBar mProgressBar;
    Timer mTimeoutTimer;
    /**
     * True from the moment a send starts until stopConfig runs; it drives the button toggle,
     * filters late timer ticks and gates findNewDeviceInfo.
     */
    boolean mBusy;
    
    EditText mEditTextSSID;
    EditText mEditTextKey;
    /**
     * Counts elapsed seconds of the current send and is compared against the progress bar's
     * maximum.
     */
    int mTimeoutCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smart_config);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		
		mApp = (MyApplication) getApplication();
		mContext = this;
		mApp.mSmartConfigUi = this;
		
		mButtonConfig = (Button) findViewById(R.id.smart_config_button);
		mProgressBar = (ProgressBar) findViewById(R.id.smart_config_progressBar);
		mEditTextSSID = (EditText) findViewById(R.id.smart_config_editText1);
		mEditTextKey = (EditText) findViewById(R.id.smart_config_editText2);
		
		mTimeoutCount = 0;
		mProgressBar.setProgress(mTimeoutCount);
		// With one tick per second, a maximum of 60 gives a timeout of about 60 seconds.
		mProgressBar.setMax(60);
		
		String ssid = mApp.mSmartConfig.getCurrentWiFiSSID();
		if (ssid != null)
		{
			mEditTextSSID.setText(ssid);
			
			// When the phone is on a different network from the remembered one, the saved password
			// is cleared so the key field starts blank. On the same network the earlier password
			// is filled back in. If no SSID is returned, both fields stay empty and the stored
			// values are left alone.
			if (mApp.mWifiSSID.equals(ssid) == false)
			{
				mApp.mWifiSSID = ssid;
				mApp.mWifiPassword = "";
			}
			
			mEditTextKey.setText(mApp.mWifiPassword);
		}

		mBusy = false;
		
		mButtonConfig.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				if (mBusy == false)
				{
					mBusy = true;
					mButtonConfig.setText("停止发送");
					mTimeoutCount = 0;
					// Each start makes a new Timer, and stopConfig cancels it and sets it to null.
					mTimeoutTimer = new Timer();
					// tick once per second to advance the timeout progress
					mTimeoutTimer.scheduleAtFixedRate(new TimerTask()
					{
						@Override
						public void run()
						{
							// The TimerTask runs on the timer's own thread, so it only posts a
							// message and leaves every view change to the handler on the main
							// thread.
							Message msg = new Message();
							msg.what = 2;
							mThreadHandler.sendMessage(msg);
						}
					}, 1000, 1000);
					// The password is stored in the application before start, so it is remembered
					// even if start fails.
					mApp.mWifiPassword = mEditTextKey.getText().toString();
					boolean ret = mApp.mSmartConfig.start(mEditTextSSID.getText().toString(), mApp.mWifiPassword);
					
					if (ret == false)
					{
						// On a failed start, stopConfig cancels the timer that was just scheduled
						// and resets the button before the error dialog appears.
						stopConfig();

						new AlertDialog.Builder(mContext)
						.setTitle("错误")
						.setMessage("请先连接WiFi")
						.setPositiveButton("确定",null)
						.show();
					}
				}
				else
				{
					stopConfig();
				}
				
			}
		});
	}
    
    /**
     * Created as a field while the activity is built on the main thread, so it handles messages on
     * that thread's looper.
     */
    public Handler mThreadHandler = new Handler() 
    {
		public void handleMessage(android.os.Message msg) 
		{
			switch (msg.what) 
			{
			case 2:
		        // Ticks that were already queued when stopConfig cancelled the timer arrive with
		        // mBusy false and are ignored.
		        if (mBusy == true)
		        {
		        	mTimeoutCount++;
		        	mProgressBar.setProgress(mTimeoutCount);
		        	
		        	// For example, the 60th tick raises mTimeoutCount to 60, which equals the
		        	// maximum, so the send ends here.
		        	if (mTimeoutCount >= mProgressBar.getMax())
		        	{
		        		stopConfig();
		        		try 
		                {
		        			// The timeout payload is built into the field out. It holds a nested
		        			// context object with network type, app version and the remembered
		        			// SSID.
		        			out = new JSONObject();
		        			JSONObject info = new JSONObject();
		        			out.put("did", "");
		        			out.put("type",
	        						"smartconfig");
		        			out.put("context", info);
		        			out.put("log", "连接超时");
		        			
							info.put("mobileNetworkCode", GetModelInfo.GetNetworkType());
							
		        			info.put("did", "");
		        			info.put("appVersion",
		        					GetModelInfo
		        					.getAppVersionName(MyApplication.context));
		        			info.put("wifiName", "wifiname");
		        			info.put("version",
		        					GetModelInfo.getAppVersionName(MyApplication.context));
		        			info.put("type", "smartconfig");
		        			info.put("currentRadioAccessTechnology", "");

		        			info.put("wifi", mApp.mWifiSSID);
							
		        			out.put("context", info);

		                } 
		                catch (JSONException e) 
		                {
		                    e.printStackTrace();
		                }
		        		
				        // The log request is sent once and forgotten: both listeners are empty, so
				        // success or failure has no effect on the screen.
				        MyJsonRequest<Object> request = new MyJsonRequest.Builder<>()
				                .apiVer("100")
				                .typeKey("BY_Log_deviceLog")
				                .param("did", "")
				                .param("context", out.toString())
		        				.param("log", "\t发送超时")
				                .param("type", "SMARTCONFIG_TIMEOUT")				                
				                .requestListener(new XRequestListener<Object>() {

				                    @Override
				                    public void onResponse(Object response) {
				                    }
				                })
				                .errorListener(new XErrorListener() {

				                    @Override
				                    public void onErrorResponse(Exception error, int code, String msg) {
				                        
				                    }
				                })
				                .build();
				        HttpRequest.getDefaultRequestQueue().add(request);
		            	
						// The timeout dialog is shown after stopConfig, so the button already
						// shows the idle text behind it.
						new AlertDialog.Builder(mContext)
						.setTitle("消息")
						.setMessage("超时未发现设备，请检查设备后重试")
						.setPositiveButton("确定",null)
						.show();
		        	}
		        }
				break;

			default:
				break;
			}
		};
	};
	
	/**
	 * Can be called repeatedly. The null check skips a timer that is already cancelled, but
	 * mSmartConfig.stop() is called every time.
	 */
	private void stopConfig()
	{
		mBusy = false;
		mButtonConfig.setText("发送配置");
		mTimeoutCount = 0;
		mProgressBar.setProgress(mTimeoutCount);
		if (mTimeoutTimer != null)
		{
			mTimeoutTimer.cancel();
			mTimeoutTimer = null;
		}
		
		mApp.mSmartConfig.stop();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean res = true;

		int id = item.getItemId();
		if (id == android.R.id.home) 
		{
			// The up arrow stops any send in progress and drops the application's reference before
			// closing.
			stopConfig();
			mApp.mSmartConfigUi = null;
			finish();
		}
		else
		{
			res = super.onOptionsItemSelected(item);
		}

		return res;
	}

	@Override
	protected void onDestroy() {
		// A screen destroyed without back or up (e.g. on rotation) stops sending too.
		stopConfig();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key does the same cleanup as the up arrow, then still lets the default
			// handling close the screen.
			stopConfig();
			mApp.mSmartConfigUi = null;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Reports are ignored unless the argument is non-null and a send is in progress. Because
	 * stopConfig clears mBusy, any later report for the same run is dropped.
	 */
	public void findNewDeviceInfo(AqDeviceInfo deviceInfo)
	{
		if (deviceInfo != null && mBusy)
		{
			stopConfig();
			// The device is added before the dialog appears, so it is kept even if the user never
			// confirms.
			mApp.addDevice(deviceInfo);
			
			new AlertDialog.Builder(mContext)
			.setTitle("消息")
			.setMessage("发现新设备 DID : \n" + deviceInfo.mDid)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					// The screen closes only when the dialog is confirmed, and it clears the
					// application's reference first.
					mApp.mSmartConfigUi = null;
					finish();
				}
			})
			.show();
		}
	}
	/**
	 * Holds the most recently built timeout log payload; it is only filled in by the timeout
	 * branch of mThreadHandler.
	 */
	protected JSONObject out;
}
