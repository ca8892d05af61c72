/*
 * Shows a splash screen and, 2.5 seconds after it becomes visible, opens MainActivity. While
 * creating, it uploads crash logs left in the SunSunCrash folder on external storage, joined into
 * one text, and deletes the folder once the upload succeeds. Stopping the screen cancels the
 * pending launch and finishes it, so leaving early means MainActivity is not opened from here.
 */
package com.dalmenix.sunsun;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.dalmenix.sunsun.network.HttpRequest;
import com.dalmenix.sunsun.support.BaseActivity;
import com.dalmenix.sunsun.utils.SPUtils;
import com.dalmenix.sunsun.volley.MyJsonRequest;
import com.dalmenix.sunsun.volley.XRequestListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class SplashActivity extends BaseActivity {

	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		setStatusBarColor(R.color.white);
		// Any message opens MainActivity; only the delayed message 123 from onStart is ever sent.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				startActivity(new Intent(getApplicationContext(), MainActivity.class));
			};
		};

		// Logs are only read when external storage is mounted; any I/O error is caught below and
		// the splash carries on.
		boolean result = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		try {
		if (result) {
			// 上传上次保存的崩溃日志，成功后删除
			final File dir = new File(Environment.getExternalStorageDirectory().getCanonicalPath() + File.separator + "SunSunCrash" + File.separator);
			if(dir.exists() && dir.isDirectory()){
				File[] fs = dir.listFiles();
				// Every file's lines are appended with newlines, and a separator line marks where
				// each file ends.
				StringBuilder sb = new StringBuilder();
					for (File file : fs) {
						BufferedReader reader = new BufferedReader(new FileReader(file));
						String line;
						while((line = reader.readLine())!=null){
							sb.append(line);
							sb.append("\n");
						}
						reader.close();
						sb.append("\n================================\n");

					}
					// The log name is "android_", the stored user id and a yyyy-MM-dd date, giving
					// "android__<date>" when no user id is stored.
					MyJsonRequest<String> request = new MyJsonRequest.Builder<String>().apiVer("100").typeKey("BY_Log_add")
							.param("notes_name", "android"+"_"+(String) SPUtils.get(getApplicationContext(), null, "user_ID", "")+"_"+paserTime(System.currentTimeMillis()))
							.param("notes", sb.toString())
							.requestListener(new XRequestListener<String>() {
								@Override
								public void onResponse(String res) {
									// Files are deleted only on a successful response, so a failed
									// upload leaves them to be sent again on the next launch.
									if(dir.exists() && dir.isDirectory()){
										File[] fs = dir.listFiles();
										for (File file : fs) {
											file.delete();
										}
										dir.delete();
									}
								}
							}).build();
					HttpRequest.getDefaultRequestQueue().add(request);

			}

		}
			}catch (Exception e){
				e.printStackTrace();
		}

	}

	//按上海时区格式化日期
	@SuppressLint("SimpleDateFormat")
	private String paserTime(long milliseconds) {
		// Sets the process-wide default time zone as a side effect, so later default-zone
		// formatting anywhere in the app follows it too.
		System.setProperty("user.timezone", "Asia/Shanghai");
		TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
		TimeZone.setDefault(tz);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String times = format.format(new Date(milliseconds));
		return times;
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Re-armed on every start, paired with its removal in onStop.
		handler.sendEmptyMessageDelayed(123, 2500);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Removing message 123 prevents a late launch of MainActivity after the user has left this
		// screen.
		handler.removeMessages(123);
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		// No enter animation; the splash leaves with the fall-down animation.
		overridePendingTransition(0, R.anim.anim_falldown);
	}
	
	
}
