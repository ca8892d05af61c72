/*
 * Account settings screen that shows the stored phone (masked), nickname, email, avatar,
 * WeChat-bound badge and app version, and lets the user change each, check for an update or log
 * out. Stored values are read through SPUtils; edits come back either through onActivityResult,
 * keyed by request code (0 gallery pick, 6 clip done, 110 camera, 1 nickname, 3 email), or through
 * broadcasts caught by two receivers registered in onCreate and unregistered in onDestroy. Avatar
 * images go gallery → compress → ClipActivity → upload, or camera → saved JPEG → upload, and
 * ImageCompressAndUpload reports back through OnSuccess or OnError. getVersionAvaliable fills
 * arConfig and the version fields asynchronously, and the update button and onManager later read
 * them.
 */
package com.dalmenix.sunsun.person.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmenix.sunsun.HomeFragment;
import com.dalmenix.sunsun.MainActivity;
import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.application.App;
import com.dalmenix.sunsun.beans.ConfigBean;
import com.dalmenix.sunsun.clipimage.ClipActivity;
import com.dalmenix.sunsun.constants.NetPublicConstant;
import com.dalmenix.sunsun.controller.LoginController;
import com.dalmenix.sunsun.controller.UnLoginState;
import com.dalmenix.sunsun.custome.RoundImage;
import com.dalmenix.sunsun.network.HttpRequest;
import com.dalmenix.sunsun.personsetting.ui.SetEmailActivity;
import com.dalmenix.sunsun.personsetting.ui.SetNickNameActivity;
import com.dalmenix.sunsun.support.BaseActivity;
import com.dalmenix.sunsun.utils.CameraPopupWindow;
import com.dalmenix.sunsun.utils.ImageCompress;
import com.dalmenix.sunsun.utils.SPUtils;
import com.dalmenix.sunsun.utils.XImageLoader;
import com.dalmenix.sunsun.volley.MyJsonRequest;
import com.dalmenix.sunsun.volley.ImageCompressAndUpload;
import com.dalmenix.sunsun.volley.XErrorListener;
import com.dalmenix.sunsun.volley.XRequestListener;
import com.dalmenix.sunsun.wxapi.WXEntryActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class PersonSettingActivity extends BaseActivity implements
		View.OnClickListener ,ImageCompressAndUpload.OnUploadlistener{

	private RelativeLayout backrela;
	private RelativeLayout phonerela, nicknamerela, emailrela, wechatrela,
			exitrela, aboutrela, protocalrela;
	RelativeLayout addSunSun;
	private TextView phone, nicktext, emailtext, versionname, textNumPhone, textPhone;
	private String phonenumber;
	/**
	 * Request code for the ClipActivity step; it must not clash with 0, 1, 2, 3 or 110, which are
	 * also used as request codes here.
	 */
	public static final int IMAGE_COMPLETE=6;
	private RoundImage avatarview;
	private RoundImage wechatview;
	private RelativeLayout uploadrela;
	/**
	 * Sent after a successful avatar upload so other screens can reload the picture.
	 */
	public static String AVARTACTION = "com.dalmenix.avart";
	public static String EMAILACTION = "com.dalmenix.email";
	/**
	 * Sent on logout after the stored user data is wiped.
	 */
	public static String EXITCHANGE = "com.dalmenix.sunsun.person.exit";
	TextView hasNew;
	/**
	 * Holds the compressed gallery image path between the pick result and the clip result, because
	 * the IMAGE_COMPLETE branch uploads this same path.
	 */
	private String localSelectPath;
	private DisplayImageOptions options;
    private CameraPopupWindow mCameraPopupWindow;
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private IWXAPI api;
	/**
	 * The three fields below are set only by the config response; until it arrives both versions
	 * are 0, so the update button reports that the app is up to date.
	 */
	ConfigBean newConfigBean = null;
	int newVersion = 0;
	int oldVersion = 0;
	UIAlertView02 updateDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(App.ctx, APP_ID);
		setContentView(R.layout.activity_personsetting);
		// The request is asynchronous, so hasNew is updated later, after the rest of onCreate has
		// run.
		getVersionAvaliable();
		// An empty stored openid means no WeChat account is bound, so the badge is hidden.
		if (((String) SPUtils.get(App.ctx, null,
				"wxopenid", "")).equals("")) {
			wechatview.setVisibility(View.GONE);
		} else {
			wechatview.setVisibility(View.VISIBLE);
		}
		emailtext.setClickable(false);
		nicktext.setClickable(false);
		setStatusBarColor(R.color.top_blue);
		// 获取手机号
		phonenumber = (String) SPUtils.get(App.ctx, null,
				"mobile", "");
		// Masks the middle digits, e.g. "12345678901" becomes "123****8901"; a number shorter than
		// 11 characters makes substring throw, and the catch leaves the field unset.
		if (!phonenumber.equals("")) {
			try {
				String hintphone = new StringBuilder(phonenumber.substring(0, 3))
						.append("****").append(phonenumber.substring(7, 11))
						.toString();
				phone.setText(hintphone);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 设置昵称
		nicktext.setText((String) SPUtils.get(App.ctx, null, "nickname", ""));
		//设置邮箱
		emailtext.setText((String) SPUtils.get(App.ctx, null, "email", ""));
		//设置头像
		initavatar();
		// Both receivers must stay registered for the activity's lifetime; onDestroy unregisters
		// exactly these two.
		IntentFilter intentFilterEmail=new IntentFilter(SetEmailActivity.EMAILACTION);
     	registerReceiver(emailBroadcastReceiver, intentFilterEmail);
 	    IntentFilter wechatFilter=new IntentFilter(WXEntryActivity.NotifyPerson);
     	registerReceiver(wechatBroadcastReceiver, wechatFilter);
		// If the package lookup fails, the exception is ignored and the version label keeps its
		// layout text.
		try {
			PackageManager pm = App.ctx.getPackageManager();
			PackageInfo info = pm.getPackageInfo(App.ctx.getPackageName(), 0);
			String appVersion = info.versionName; // 版本名
		
			versionname.setText(appVersion);
		} catch (Exception e) {
		}
	}



	/**
	 * Fetches the app config list and keeps it in arConfig for onManager. It takes the entry named
	 * "android_xiuxian_version", strips the dots and parses the rest as an integer, e.g. "2.1.0" →
	 * 210. It compares that with HomeFragment.getVersionCode(); with a code of 209 the "new" badge
	 * shows, and with 210 or more it is hidden. Errors are only printed.
	 */
	public void getVersionAvaliable() {
		MyJsonRequest.Builder<ArrayList<ConfigBean>> builder = new MyJsonRequest.Builder<ArrayList<ConfigBean>>();
		builder.apiVer("100").typeKey("BY_Config_app")
				.requestListener(new XRequestListener<ArrayList<ConfigBean>>() {
					@Override
					public void onResponse(ArrayList<ConfigBean> bean) {
						arConfig = bean;
						for (ConfigBean configBean : bean) {
							if (configBean.getName().equals(
									"android_xiuxian_version")) {

								newConfigBean = configBean;
								// A value with anything besides digits and dots makes parseInt
								// throw, and the break means only the first matching entry counts.
								newVersion = Integer.parseInt(configBean
										.getValue().replace(".", ""));
								break;
							}
						}
						// If no entry matched, newVersion keeps its earlier value (0 at first), so
						// the badge normally stays hidden.
						oldVersion = HomeFragment.getVersionCode();
						if (newVersion > oldVersion) {
							hasNew.setVisibility(View.VISIBLE);
						} else {
							hasNew.setVisibility(View.GONE);
						}
					}
				}).errorListener(new XErrorListener() {
					@Override
					public void onErrorResponse(Exception exception, int statusCode,
							String erroText) {
						System.out.println(erroText + "----" + statusCode);
					}
				});
		MyJsonRequest<ArrayList<ConfigBean>> request = builder.build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}

	/**
	 * Shows the update dialog with the config value as its message. The right button looks up
	 * "android_xiuxian_url" in arConfig and opens it with ACTION_VIEW, or shows an error toast
	 * when no entry is found. It is reached only when newVersion exceeds oldVersion, which needs
	 * the config response and therefore a filled arConfig.
	 */
	public void onManager(ConfigBean appUpdateBean) {
		updateDialog = new UIAlertView02(PersonSettingActivity.this,
				appUpdateBean.getValue(), "有更新啦!", "以后再说", "立即更新");
		updateDialog.show();
		updateDialog.setClicklistener(new UIAlertView02.ClickListenerInterface() {

			@Override
			public void doRight() {
				String url = "";
				updateDialog.dismiss();
				for (ConfigBean configBean : arConfig) {
					if ("android_xiuxian_url".equals(configBean.getName())) {
						url = configBean.getValue();
						break;
					}

				}
				// url stays empty when no matching entry exists or its value is empty, and both
				// cases lead to the toast.
				if (!url.equals("")) {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(uri);
					startActivity(intent);
				} else {
					Toast.makeText(PersonSettingActivity.this, "下载地址有误", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void doLeft() {

				updateDialog.dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backrela:
			finish();
			break;
		case R.id.phonerela:
			Intent phoneIntent = new Intent(this, ChangeBindActivity.class);
			phoneIntent.putExtra("phonenumber", phonenumber);
			startActivity(phoneIntent);
			break;
		case R.id.uploadrela:
	        mCameraPopupWindow = new CameraPopupWindow(this, onclicklister);
			mCameraPopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.nicknamerela:
			Intent nicknameIntent = new Intent(this, SetNickNameActivity.class);
			// Request code 1 matches the nickname branch in onActivityResult, and code 3 below
			// matches the email branch.
			startActivityForResult(nicknameIntent, 1);
			break;
		case R.id.emailrela:
			Intent emailIntent = new Intent(this, SetEmailActivity.class);
			startActivityForResult(emailIntent, 3);
			break;
		case R.id.wechatrela:
			welongin();
			break;
		case R.id.addSunSun:
			// Uses the fields set by getVersionAvaliable; newConfigBean is non-null whenever this
			// test passes, because newVersion only rises above 0 together with it.
			if (newVersion > oldVersion) {
				onManager(newConfigBean);
			} else {
				Toast.makeText(this, "当前已经是最新版本", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.aboutrela:
			Intent aboutIntent = new Intent(this, AboutActivity.class);
			startActivity(aboutIntent);
			break;
		case R.id.protocalrela:
			Intent protocolIntent = new Intent(this, ProtocalActivity.class);
			startActivity(protocolIntent);
			break;
		case R.id.exitrela:
			exit();
			break;

		default:
			break;
		}

	}
    private String fileName;
    private String picture_name;
    protected ArrayList<ConfigBean> arConfig;
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 110;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {// 如果返回数据
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 0) {
				Uri selectedImage = data.getData();
				localSelectPath = getRealPathFromURI(selectedImage);
				// The compressed copy's path replaces the picked path and is the path that
				// ClipActivity receives as "path".
				localSelectPath=ImageCompress.compress(localSelectPath);
				Intent clipIntent=new Intent(PersonSettingActivity.this,ClipActivity.class);
				clipIntent.putExtra("path", localSelectPath);
				startActivityForResult(clipIntent,IMAGE_COMPLETE);

			} else if (requestCode == 3) {
				String email = data.getStringExtra("email");
				emailtext.setText(""+email);
			}
			else if (requestCode==1) 
			{

				String   nickname = data.getStringExtra("nickname");
				nicktext.setText(""+nickname);
			}
			else if (requestCode==IMAGE_COMPLETE) 
			{


				// Uploads localSelectPath, which was set in the pick branch; the outcome comes
				// back through OnSuccess or OnError, and the popup is closed here.
				ImageCompressAndUpload.getInstance().execute(localSelectPath,PersonSettingActivity.this);
		      	if (mCameraPopupWindow != null) {
		      		mCameraPopupWindow.dismiss();
		      	}
				
			}
			
			
			else if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {

				if (resultCode == RESULT_OK) {

					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						// Names the file after the current time to the second in the China locale;
						// hh is the 12-hour clock.
						picture_name = DateFormat.format(
								"yyyyMMdd_hhmmss",
								Calendar.getInstance(Locale.CHINA)).toString()
								+ ".jpg";
						// Without an output URI, the camera returns its image as a small bitmap in
						// the "data" extra.
						Bitmap bitmap = (Bitmap) data.getExtras().get("data");
						FileOutputStream fos = null;

						File file = new File("/sdcard/Image/");
						file.mkdirs();
						fileName = "/sdcard/Image/" + picture_name;

						// Writes the JPEG at quality 100; if the file cannot be opened the error
						// is only logged and the upload below still runs with this path.
						try {
							fos = new FileOutputStream(fileName);
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} finally {

							try {

								if (fos != null) {
									fos.flush();
									fos.close();
								}

							} catch (IOException e) {
								e.printStackTrace();
							}

						}
						// Camera shots skip ClipActivity and are uploaded as saved.
						ImageCompressAndUpload.getInstance().execute(fileName, this);
						if (mCameraPopupWindow != null) {
							mCameraPopupWindow.dismiss();
						}
					}

				}

			}
		}
	}
	

	/**
	 * Resolves a content URI to a file path through the MediaStore DATA column. Any failure, such
	 * as a null cursor, a missing column or an empty result, falls back to the URI's own path.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String res = "";
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(contentUri, proj, null, null, null);
			int columnIndex = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();

			res = cursor.getString(columnIndex);
		} catch (Exception e) {   

			res = contentUri.getPath();
		}

		return res;

	}

	/**
	 * Asks a crop activity for a square 1:1 crop scaled to 300×300 pixels, under request code 2.
	 */
	public void startCrop(Uri url) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(url, "image/*");

		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);

		startActivityForResult(intent, 2);
	}

	
	/**
	 * Loads the stored avatar URL, which is an empty string until an upload has succeeded.
	 */
	public void initavatar() {
		String uri=(String) SPUtils.get(App.ctx, null,
                "avatarurl", "");
		XImageLoader.load(uri, avatarview);
	}

	@Override
	public void OnSuccess(String resultData) {
		Toast.makeText(App.ctx, "上传成功", Toast.LENGTH_SHORT).show();
		// The upload result is stored with NetPublicConstant.IMAGE_URL prefixed, the view is
		// reloaded from that stored value, and AVARTACTION is then broadcast.
		SPUtils.put(App.ctx, null, "avatarurl", NetPublicConstant.IMAGE_URL + resultData);
		initavatar();
		Intent intent=new Intent(AVARTACTION);
		sendBroadcast(intent);
	
	}



	@Override
	public void OnError(String resultData) {
		Toast.makeText(App.ctx, resultData, Toast.LENGTH_SHORT).show();
	}
	/**
	 * Blanks every user field and clears the login flag in the "share_by_data" preferences; commit
	 * writes synchronously before the method returns.
	 */
	public void deleteInfo() { 
		SharedPreferences sp = getSharedPreferences("share_by_data", Context.MODE_PRIVATE);

		sp.edit().putString("user_ID", "")
				.putString("mobile", "")
				.putString("email", "")
				.putString("nickname", "")
				.putString("password", "")
				.putString("avatarurl", "")
				.putString("username", "")
				.putString("wxopenid", "")
				.putBoolean("is_logined",
						false).commit();
	}
	/**
	 * Logs out. The push alias is removed with the stored user_ID before deleteInfo wipes that ID,
	 * so the order matters; any Throwable from the push SDK is only logged so logout continues. It
	 * then sets the unlogged state, opens MainActivity, broadcasts EXITCHANGE and finishes.
	 */
	public void exit()
	{
		 try {
				PushAgent mPushAgent = PushAgent.getInstance(App.ctx);
				mPushAgent.deleteAlias((String) SPUtils.get(App.ctx, null, "user_ID", ""), "sunsun");

				} catch (Throwable e) {
					e.printStackTrace();
				}
			deleteInfo();
			LoginController.setLoginState(new UnLoginState());
			Intent intent=new Intent(this,MainActivity.class);
			startActivity(intent);
			Intent mIntent=new Intent(EXITCHANGE);
			sendBroadcast(mIntent);
			this.finish();
	}
	@Override
	protected void onDestroy() 
	{
		
		 super.onDestroy();
			// Matches the two registerReceiver calls in onCreate; skipping either would leak the
			// receiver.
			unregisterReceiver(emailBroadcastReceiver);
			unregisterReceiver(wechatBroadcastReceiver);
	}
	BroadcastReceiver emailBroadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Shows the email carried by the SetEmailActivity.EMAILACTION broadcast.
			emailtext.setText(intent.getStringExtra("email"));
			Toast.makeText(App.ctx, "haha", Toast.LENGTH_SHORT).show();
		}
	};
	BroadcastReceiver wechatBroadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			// A NotifyPerson broadcast only ever turns the WeChat badge on; nothing here turns it
			// off again except a fresh onCreate.
			wechatview.setVisibility(View.VISIBLE);
		}
	};
	/**
	 * Starts WeChat authorization with the snsapi_userinfo scope and transaction "bind"; this
	 * screen learns the result only through the NotifyPerson broadcast.
	 */
	private void welongin() {
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "none";
		req.transaction="bind";
		api.sendReq(req);
	}

	/**
	 * 为弹出窗口实现监听类
	 */
	private View.OnClickListener onclicklister = new View.OnClickListener() {

		// Handles the avatar popup. The camera is opened only when external storage is mounted,
		// because the result is saved under /sdcard/Image. A gallery pick uses request code 0,
		// which leads to compression and ClipActivity.
		@Override
		public void onClick(final View v) {

			switch (v.getId()) {
			case R.id.open_camera: 
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					startActivityForResult(intent,
							CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
				} else {
					Toast.makeText(PersonSettingActivity.this, "请确认已经插入SD卡", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case R.id.pick_image:
				Intent intent = new Intent();
				/* 开启Pictures画面Type设定为image */
				intent.setType("image/*");
				/* 使用Intent.ACTION_PICK这个Action */
				intent.setAction(Intent.ACTION_PICK);
				intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, 0);
				break;   
			default:
				break;   
			}
		}
	};
}
