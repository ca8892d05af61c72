/*
 * Runs the control screen for the application's current aquarium device. It shows relay, mode and
 * video states, temperature, pH and wattage, and sends relay, mode and video commands. Video
 * frames are drawn cropped onto a SurfaceView with a text overlay read from server info, and the
 * latest frame can be saved as a JPEG. A Timer posts message 3 every 100 ms to a Handler, which
 * uses tick counters for the network check (10 ticks), the state sync (50 ticks) and the video
 * timeout (50 ticks). Button presses set mInhibit so that device state replies cannot overwrite
 * the new button states until the next sync. The activity registers itself in the application's
 * mDeviceConsoleUi field, handles device messages in the public newMessage, and closeUi cancels
 * the timer, closes the connection and clears the registration.
 */
package com.dalmenix.sunsun_china.www.aq;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dalmenix.sunsun_china.www.aq.base.AqDevice;
import com.dalmenix.sunsun_china.www.aq.base.AqDeviceInfo.AqDeviceType;
import com.dalmenix.sunsun_china.www.aq.base.AqDeviceMessage;
import com.dalmenix.sunsun_china.www.aq.base.DensityUtil;
import com.dalmenix.sunsun_china.www.aq.base.MyApplication;
import com.dalmenix.sunsun_china.www.aq.base.ServerInfoCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class DeviceConsoleActivity extends Activity implements SurfaceHolder.Callback {

	private AqDevice mDevice;
	LinearLayout liearAq211;
	private RelativeLayout bottom;
	TextView dengguangzhaoming,chonglangshuibeng,ziwaixiandeng,xunhuanshuibeng;
	private RelativeLayout moshi_weilianjie;

	RelativeLayout top;
	SwitchImageButton mButtonLamp;
	SwitchImageButton mButtonPump;
	SwitchImageButton mButtonUvLamp;
	SwitchImageButton mButtonMode;
	SwitchImageButton mButtonVideo;
	SwitchImageButton mButtonPhoto;
	TextView mTextViewInfo;
	TextView mTextViewTemp;
	TextView mTextViewPh;
	SurfaceView mSurfaceView;
	SurfaceHolder mSurfaceHolder;
	Canvas mCanvas;
	Bitmap mPhoto;
	Context mContext;
	Timer mTimer;
	MyApplication mApp;
	
	private int mNetTestCount;
	private int mSyncMcuStateCount;
	private int mVideoTimeoutCount;
	private String mNetIp;
	private String mAd;
	private boolean mReadyClose;
	private boolean mInhibit;
	
	ImageView setting;
	private ImageView quanping;
	ImageView back;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The activity registers itself on the application before anything else; closeUi and its
		// exception path both clear this field again.
		mApp = (MyApplication)this.getApplication();
		mApp.mDeviceConsoleUi = this;

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_console);
		mContext = this;
		mDevice = mApp.mCurrentDevice;
		back=(ImageView) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closeUi();
			}
		});
		setting=(ImageView) findViewById(R.id.setting);
		setting.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mainIntent = new Intent(DeviceConsoleActivity.this, DeviceOptionActivity.class);
				DeviceConsoleActivity.this.startActivity(mainIntent);
			}
		});
		top=(RelativeLayout) findViewById(R.id.top);
		dengguangzhaoming=(TextView) findViewById(R.id.dengguangzhaoming);
		chonglangshuibeng=(TextView) findViewById(R.id.chonglangshuibeng);
		ziwaixiandeng=(TextView) findViewById(R.id.ziwaixiandeng);
		xunhuanshuibeng=(TextView) findViewById(R.id.xunhuanshuibeng);
		liearAq211=(LinearLayout) findViewById(R.id.aq211);
		// The extra wattage panel appears only for the AQ211 type and is hidden for every other
		// type.
		if(mApp.mCurrentDevice.mDeviceInfo.mDeviceType==AqDeviceType.AQ211){
			liearAq211.setVisibility(View.VISIBLE);
		}else{
			liearAq211.setVisibility(View.GONE);
		}
		quanping=(ImageView) findViewById(R.id.quanping);
		bottom=(RelativeLayout) findViewById(R.id.bottom);
		moshi_weilianjie=(RelativeLayout ) findViewById(R.id.moshi_weilianjie);
		// The not-connected overlay is shown at start and is hidden only while video is switched
		// on.
		moshi_weilianjie.setVisibility(View.VISIBLE);
		mButtonLamp = (SwitchImageButton)findViewById(R.id.device_console_imageButton1);
		mButtonPump = (SwitchImageButton)findViewById(R.id.device_console_imageButton2);
		mButtonUvLamp = (SwitchImageButton)findViewById(R.id.device_console_imageButton3);
		mButtonMode = (SwitchImageButton)findViewById(R.id.device_console_imageButton4);
		mButtonVideo = (SwitchImageButton)findViewById(R.id.device_console_imageButton5);
		mButtonPhoto = (SwitchImageButton)findViewById(R.id.device_console_imageButton6);
		mTextViewInfo = (TextView)findViewById(R.id.device_console_textView1);
		mTextViewTemp = (TextView)findViewById(R.id.device_console_textView8);
		mTextViewPh = (TextView)findViewById(R.id.device_console_textView9);
		mSurfaceView = (SurfaceView)findViewById(R.id.device_console_surfaceView1);
		// A null mNetIp tells netTest that its next call records the baseline address instead of
		// comparing.
		mNetIp = null;
		mNetTestCount = 0;
		mReadyClose = false;
		mSyncMcuStateCount = 0;
		mVideoTimeoutCount = 0;
		mInhibit = false; 
		
		// The first render uses whatever state the device object already holds; later renders come
		// from GetStateOk messages.
		showButtonState();
		showParameter();

		 
		quanping.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles between full-screen landscape and portrait.
				if(DeviceConsoleActivity.this.getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
					DeviceConsoleActivity.this.setPortrat();
				}else{
					DeviceConsoleActivity.this.setLandScape();
				}
			}
		});
		
		mButtonLamp.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A selected mode button means automatic mode, and relay presses are then refused
				// with a toast.
				if (mButtonMode.getSelectState() == true) {
					Toast toast = Toast.makeText(mContext, "请在手动模式下操作", Toast.LENGTH_SHORT);
					toast.show();
				} else {
					boolean state = !mButtonLamp.getSelectState();
					// Starting the inhibit window before changing the button keeps a state reply
					// that arrives in the next 50 ticks from reverting it.
					delaySyncMcuState();
					mButtonLamp.setSelectState(state);
					mApp.mCurrentDevice.setRelays(AqDevice.Relays.Lamp, state);
				}
			}
			
		});
		
		mButtonPump.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mButtonMode.getSelectState() == true) {
					Toast toast = Toast.makeText(mContext, "请在手动模式下操作", Toast.LENGTH_SHORT);
					toast.show();
				} else {
					boolean state = !mButtonPump.getSelectState();
					delaySyncMcuState();
					mButtonPump.setSelectState(state);
					// On AQ107 the pump and UV lamp buttons mirror each other, but only the Pump
					// relay command is sent.
					if(mApp.mCurrentDevice.mDeviceInfo.mDeviceType == AqDeviceType.AQ107){
						mButtonUvLamp.setSelectState(state);
					}
					mApp.mCurrentDevice.setRelays(AqDevice.Relays.Pump, state);					
				}				
			}
			
		});
		
		mButtonUvLamp.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mButtonMode.getSelectState() == true) {
					Toast toast = Toast.makeText(mContext, "请在手动模式下操作", Toast.LENGTH_SHORT);
					toast.show();
				} else {
					boolean state = !mButtonUvLamp.getSelectState();
					delaySyncMcuState();
					mButtonUvLamp.setSelectState(state);
					// The AQ107 mirroring is the same as on the pump button, and here only the
					// UvLamp relay command is sent.
					if(mApp.mCurrentDevice.mDeviceInfo.mDeviceType == AqDeviceType.AQ107){
						mButtonPump.setSelectState(state);
					}
					mApp.mCurrentDevice.setRelays(AqDevice.Relays.UvLamp, state);								
				}
			}
			
		});
		
		mButtonMode.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The mode button can always be pressed, and its new state also sets the mode
				// label text.
				boolean state = !mButtonMode.getSelectState();
				delaySyncMcuState();
				mButtonMode.setSelectState(state);
				mApp.mCurrentDevice.setRelays(AqDevice.Relays.Mode, state);
				if (state == true) {
					mTextViewInfo.setText("当前模式：自动");
				} else {
					mTextViewInfo.setText("当前模式：手动");
				}
			}
			
		});
		
		mButtonVideo.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean state = !mButtonVideo.getSelectState();
				delaySyncMcuState();
				mButtonVideo.setSelectState(state);	
				if (state == true) {
					// Resetting the timeout counter gives the first frame a full 50 ticks to
					// arrive before the handler switches video off.
					mVideoTimeoutCount = 0;					
					mApp.mCurrentDevice.setVideoStart(
							(short)1000, (short)120, (short)320, (short)240);
					moshi_weilianjie.setVisibility(View.GONE);
				}else{
					mVideoTimeoutCount = 0;
					mApp.mCurrentDevice.setVideoStop();
					moshi_weilianjie.setVisibility(View.VISIBLE);
				}
			}
			
		});
		
		mButtonPhoto.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mPhoto holds the most recent video frame and stays null until the first
				// NewVideoFrame, which makes savePhoto show its hint toast.
				savePhoto(mPhoto);
			}			
		});
		
		mSurfaceHolder = mSurfaceView.getHolder();
		mCanvas = null; 
		mPhoto = null; 
		mTimer=new Timer();		
		// The first run comes after 100 ms and then every 100 ms, so 10 ticks take about one
		// second.
		mTimer.scheduleAtFixedRate(mTimerWorkTask, 100, 100);

		setTitle(mApp.mCurrentDevice.mDeviceInfo.mDeviceName);
		
		mAd = "";
        // The reply is a JSON array of strings whose first element is a JSON object with "tm" and
        // "body" keys. A non-empty body becomes the overlay as the formatted time, a newline and
        // the body. The overlay is drawn once at once if a canvas is free, and every later video
        // frame redraws it. Any exception, such as an empty array or a missing body, clears the
        // overlay.
        mApp.mServerInfoRead.read(mApp.mCurrentDevice.mDeviceInfo.mDid, new ServerInfoCallback(){
			@Override
			public void callback(Object obj) {
				String string =  (String)obj;
				boolean empty = TextUtils.isEmpty(string);
				
				try{
					if (!empty) {
						Map<String,String> map;
						List<String> list = JSON.parseArray(string, String.class);
						string = list.get(0);
						map = JSON.parseObject(string, new TypeReference<Map<String,String>>(){});						
						String tm = formatTime(map.get("tm"));
						String body = map.get("body");						
						if (body.equalsIgnoreCase("")) {
							mAd = "";							
						} else {
							mAd = tm + "\n" + body;
						}

						mCanvas = mSurfaceHolder.lockCanvas();
						if (mCanvas != null) {
							showAd(mAd);
							mSurfaceHolder.unlockCanvasAndPost(mCanvas);
						}
					}
				}catch(Exception e){
					mAd = "";
				}

			}        	
        });
		
	}
	
	@Override  
    public void onConfigurationChanged(Configuration newConfig) {  
        super.onConfigurationChanged(newConfig);  
    }  
	
	/**
	 * Parses and reformats with the same pattern, so lenient input with single digits comes back
	 * zero-padded. On a ParseException it returns an empty string. A null argument is not caught
	 * here.
	 */
	public static String formatTime(String user_time) {
		String ret_time = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			Date d = sdf.parse(user_time);
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			ret_time = sdf.format(d.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return ret_time;
	}
	
	private void showButtonState() {
		System.out.println(mApp.mCurrentDevice+"mApp.mCurrentDevice");
		// Relay and mode buttons are refreshed only outside the inhibit window, while the video
		// button is always refreshed.
		if(!mInhibit) {
			mButtonLamp.setSelectState(mApp.mCurrentDevice.mLampRelaysState);
			mButtonPump.setSelectState(mApp.mCurrentDevice.mPumpRelaysState);
			mButtonUvLamp.setSelectState(mApp.mCurrentDevice.mUvLampRelaysState);
			mButtonMode.setSelectState(mApp.mCurrentDevice.mAutoModeState);
			if (mApp.mCurrentDevice.mAutoModeState == true) {
				mTextViewInfo.setText("当前模式：自动");
			} else {
				mTextViewInfo.setText("当前模式：手动");
			}
		}		
		mButtonVideo.setSelectState(mApp.mCurrentDevice.mVideoState);
	}
	
	private void showParameter() {	
		// The device reports temperature in tenths of a degree and pH in hundredths. For example,
		// 255 shows "25.5℃", and 712 shows "7.1" because only one decimal is printed.
		double temp = (double)mApp.mCurrentDevice.mCurrentTemp/10.0;
		double ph = (double)mApp.mCurrentDevice.mCurrentPh/100.0;
		mTextViewTemp.setText(String.format("%.1f", temp) + "℃");
		mTextViewPh.setText(String.format("%.1f", ph));
		dengguangzhaoming.setText(mApp.mCurrentDevice.lightW+"w");
		chonglangshuibeng.setText(mApp.mCurrentDevice.shuiBengW+"w");
		ziwaixiandeng.setText(mApp.mCurrentDevice.ZiwaixianW+"w");
		xunhuanshuibeng.setText(mApp.mCurrentDevice.XunhuanW+"w");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_device_console, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if(id == R.id.device_console_action_settings1){
			Intent mainIntent = new Intent(this, DeviceOptionActivity.class);
			this.startActivity(mainIntent);
			return true;			
		}else if(id == android.R.id.home){
			if(DeviceConsoleActivity.this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
				setPortrat();
			else
				closeUi();
		}
		return super.onOptionsItemSelected(item);
	}

	// 设置横屏
	public void setLandScape() {
		// Full screen hides the status bar, and the top and bottom bars are hidden so the video
		// fills the window; the toggle icon changes to the exit image.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		bottom.setVisibility(View.GONE);
		top.setVisibility(View.GONE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		quanping.setBackgroundResource(R.drawable.xiaoping);
	}
	// 设置竖屏
	public void setPortrat() {
		// Reverses every step of setLandScape, restoring the bars and the full-screen icon.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		bottom.setVisibility(View.VISIBLE);
		top.setVisibility(View.VISIBLE);
		quanping.setBackgroundResource(R.drawable.quanping);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For the back key the superclass is skipped, so back is handled only by leaving landscape
		// or by closeUi.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(DeviceConsoleActivity.this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
				setPortrat();
			else
				closeUi();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void closeDevice() {
		// Exceptions from closing the connection are ignored so that closeUi can still finish.
		try {
			if (mApp.mCurrentDevice != null) {
				mApp.mCurrentDevice.closeConnect();
			}
		} catch (Exception e) {}
	}
	
	
	private String getRealPathFromURI(Uri contentUri) {             
		String[] proj = { MediaStore.Images.Media.DATA };     
		CursorLoader loader = new CursorLoader(mContext, contentUri, proj, null, null, null);  
		Cursor cursor = loader.loadInBackground();  
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);  
		cursor.moveToFirst();  
		return cursor.getString(column_index);  
	}
	
	private String saveImage(Bitmap bmp){
		// Pictures go to the AQPicture folder under external storage. The folder is created on
		// first use, and the result of mkdir is not checked.
		File appDir = new File(Environment.getExternalStorageDirectory(), "AQPicture");
		if (!appDir.exists()) {
			appDir.mkdir();
		}

		Time timeNow = new Time();
		timeNow.set(System.currentTimeMillis());
		String timeInfo = "";
		// Builds yyyyMMddHHmmss with zero padding, adding 1 to the month because Time counts
		// months from 0; a month value of 0 becomes "01".
		timeInfo += String.valueOf(timeNow.year) + 
				    String.format("%1$02d", (timeNow.month + 1)) + 
				    String.format("%1$02d", timeNow.monthDay) + 
				    String.format("%1$02d", timeNow.hour) + 
				    String.format("%1$02d", timeNow.minute) + 
				    String.format("%1$02d", timeNow.second);
		String fileName = mApp.mCurrentDevice.mDeviceInfo.mDeviceName + "_" + timeInfo + ".jpg";
		File file = new File(appDir, fileName);


		try {
			FileOutputStream fos = new FileOutputStream(file);
			// JPEG at quality 100. Any IOException, including a missing folder, makes the method
			// return null, which savePhoto reports as a failure.
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (IOException e) {
			return null;
		}
		return file.getPath();		
	}
	
	private String savePhoto(Bitmap photo) {
		if (photo == null) {
			Toast toast = Toast.makeText(mContext, "请先开启视频获取图像然后再试", Toast.LENGTH_SHORT);
			toast.show();
			return null;
		}

		String userImage = saveImage(photo);		
		if(userImage != null){			
			// The media scanner broadcast lets the gallery index the new file; the success toast
			// shows its full path.
			getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + userImage)));
			Toast toast = Toast.makeText(mContext, "图片保存图库成功"+userImage, Toast.LENGTH_LONG);
			toast.show();
			return userImage;
		}else{		
			Toast toast = Toast.makeText(mContext, "照片保存失败，请检查是否存在SD卡", Toast.LENGTH_LONG);
			toast.show();				
		}

		return null;
	}
	
	
	/**
	 * Returns the first non-loopback IPv4 address in the order the interfaces and their addresses
	 * are listed. If none exists or enumeration throws, it returns an empty string.
	 */
	public static String getPsdnIp() {
		try {			
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface networkInterface = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = networkInterface
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& inetAddress instanceof Inet4Address) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (Exception ex) {}
		return "";
	}
	
	private void closeUi() {
		try {
			// The timer is cancelled first so no more ticks reach the handler; if any step throws,
			// the catch still clears the registration and finishes.
			mTimer.cancel();
			closeDevice();
			mApp.mDeviceConsoleUi = null;
			finish();
		} catch (Exception ex) {
			mApp.mDeviceConsoleUi = null;
			finish();
		}				
	}
	
	/**
	 * The first call stores a baseline address, and any later difference counts as a change,
	 * including a move from no address to one.
	 */
	private void netTest() {
		// 网络状态检测
		if (mReadyClose == false) {			
			String ip = getPsdnIp();
			if (mNetIp == null) {
				mNetIp = ip;
			} else {
				if (mNetIp.compareTo(ip) != 0) {	
					// mReadyClose stops later ticks from running the check again, so the dialog is
					// shown only once.
					mReadyClose = true;
					mNetIp = ip;
					new AlertDialog.Builder(mContext).setTitle("连接出错").setMessage("检测到网络状态发生改变，请重新连接")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									closeUi();
								}
							}).setOnKeyListener(new DialogInterface.OnKeyListener(){
								@Override
								public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
									// Both the OK button and the back key on the dialog close the
									// console, so the dialog cannot be dismissed while staying
									// connected.
									if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
										closeUi();
									}
									return false;
								}
								
							}).show();
				}
			}
		}
	}
	
	/**
	 * Splits the text at '\n' and wherever the next character would exceed endx - startX. Lines
	 * are drawn upward from startY, each one text size plus 2 px above the next. For "ab\ncd",
	 * "cd" sits at startY and "ab" at startY minus that height. Returns the line count, or 0 on
	 * any exception.
	 */
	public static int drawWrapString(Canvas canvas, String str, float startX, float startY, float endx, Paint paint) {
		try {
			
			float lineSpacing = 2;
			float width = 0;
			float height = 0;
			int startNum = 0;
			List<String> strList = new ArrayList<String>();
			height = paint.getTextSize() + lineSpacing;
			float[] widths = new float[str.length()];
			paint.getTextWidths(str, widths);
			//每行放置的字符
			for(int i = 0; i < widths.length; i++) {
				//如果遇到换行
				if(str.charAt(i) == '\n') {
					width = 0;
					strList.add(str.substring(startNum, i));
					startNum = i + 1;
					continue;
				}

				// The character that would overflow is not consumed; it becomes the first
				// character of the next line.
				if (widths[i] + width > (endx - startX)) {
					width = 0;
					strList.add(str.substring(startNum, i));
					startNum = i;
				} else {
					width += widths[i];
				}
			}
			// The remainder is always added, so text ending in '\n' yields an empty bottom line at
			// startY.
			strList.add(str.substring(startNum, widths.length));

			//从最后一行往前画, 第一画的地方y轴为最大的
			for(int j = 0; j < strList.size(); j++) {
				canvas.drawText(strList.get(strList.size() - j - 1), startX, startY - j * height, paint);
			}
			return strList.size();
		} catch(Exception e) {
			return 0;
		}
	}
	
	private void showAd(String ad) {
		Paint p = new Paint();
		p.setColor(0xfffeff02);
		int size;
		size = DensityUtil.dip2px(this.mContext, 12);
		p.setTextSize(size);
		drawWrapString(mCanvas, 
				mAd,
				DensityUtil.dip2px(this.mContext, 4),
				mCanvas.getHeight() - DensityUtil.dip2px(this.mContext, 4),
				mCanvas.getWidth() - DensityUtil.dip2px(this.mContext, 24),
				p);
	}
	
	/**
	 * This Handler is created with the activity on the main thread, so tick work and UI changes
	 * run there even though the Timer posts from its own thread.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) { 
         	switch (msg.what) {
         	
         	case 3:
         		//检查网络状态是否发生变化
         		mNetTestCount++;
         		if(mNetTestCount >= 10){
         			mNetTestCount = 0;
         			netTest();
         		}  

         		//同步MCU状态
         		mSyncMcuStateCount++;
         		// mInhibit is cleared before the state request so that the GetStateOk reply
         		// repaints every button again.
         		if(mSyncMcuStateCount >= 50){
         			mSyncMcuStateCount = 0;
         			mInhibit = false;
         			syncMcuState();
         		}
         		
         		//检查视频状态
         		if(mButtonVideo.getSelectState() == true){
         			mVideoTimeoutCount++;
         			if(mVideoTimeoutCount >= 50){
         				mVideoTimeoutCount = 0;
         				mButtonVideo.setSelectState(false);
         				moshi_weilianjie.setVisibility(View.VISIBLE);
         				mApp.mCurrentDevice.setVideoStop();	         				
         			}
         		}else{
         			mVideoTimeoutCount = 0;
         		}
         		
				break;

			}
        	
		};
    };
    
    /**
     * Starts a full 50-tick wait before the next state request and blocks relay and mode repaints
     * until then.
     */
    private void delaySyncMcuState(){
    	mSyncMcuStateCount = 0;
    	mInhibit = true;
    }

    private void syncMcuState(){
    	mApp.mCurrentDevice.getState();
    }
    
	/**
	 * Only messages with what 1 are handled, and any exception during handling is swallowed.
	 */
	public void newMessage(Message msg) {	    			
		try{
			if(msg.what == 1){
				AqDeviceMessage obj = (AqDeviceMessage)msg.obj;
				switch(obj.mMessageType){
				case NewVideoFrame:
					mVideoTimeoutCount = 0;
					Bitmap bmp = obj.mFrame;
					mPhoto = obj.mFrame;
					int w = mSurfaceView.getWidth();
					int h = mSurfaceView.getHeight();
					// The frame is cropped vertically to the view's aspect ratio. For a 1080x608
					// view the ratio is about 1.776, so a 320x240 frame keeps 180 rows, from 30 to
					// 210. A 4:3 view keeps the whole frame.
					double bl1 = ((double)w)/h;					
					int hSrc = ((int)(((double)bmp.getWidth())/bl1));
					int srcDet = (bmp.getHeight() - hSrc)/2;
					mCanvas = mSurfaceHolder.lockCanvas();
					if(mCanvas != null){						
						mCanvas.drawBitmap(bmp, 
								new Rect(0, srcDet, bmp.getWidth()-1, bmp.getHeight()-srcDet),
								new Rect(0, 0, w, h), 
								new Paint());
						showAd(mAd);
						mSurfaceHolder.unlockCanvasAndPost(mCanvas);
					}
					break;
				case GetStateOk:
					showButtonState();
					showParameter();
					break;
				}
			}
		}catch (Exception ex){    		
		}				    					
	}
	/**
	 * The task only posts message 3, leaving all counting and UI work to the handler.
	 */
	TimerTask mTimerWorkTask=new TimerTask(){
        @Override  
        public void run(){ 
			Message msg = new Message();
			msg.what = 3;
			mHandler.sendMessage(msg);
        }		
	};

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		//获取当前屏幕的方向
		int orientation =  this.getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			//横向显示
			bottom.setVisibility(View.GONE);
			Toast.makeText(this, "one", Toast.LENGTH_SHORT).show();
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			//竖向显示
			bottom.setVisibility(View.VISIBLE);
			Toast.makeText(this, "two", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

}
