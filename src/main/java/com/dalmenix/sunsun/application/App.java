/*
 * Sets up application-wide state when the process starts: a global uncaught-exception handler, a
 * static reference to the single App instance, and push message handling through PushAgent. An
 * incoming push goes first to the message handler. For a custom message it shows a toast; for a
 * forum message it flags it unread in SPUtils and broadcasts it; it also builds the notification.
 * A tap on a notification goes to the click handler, which reads the same extra.after_open JSON
 * and opens the matching screen. Both handlers write into shared protected fields of this object,
 * not locals, so parsed values persist between messages.
 */
package com.dalmenix.sunsun.application;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.constants.NetPublicConstant;
import com.dalmenix.sunsun.luntan.WoDeTieZiActivity;
import com.dalmenix.sunsun.utils.SPUtils;
import com.dalmenix.sunsun.web.ui.WebActivity;
import com.dalmenix.sunsun_china.www.aq.base.MyApplication;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class App extends MyApplication {
	/**
	 * Assigned in onCreate only after super.onCreate returns; until then getInstance returns null
	 * and every use of ctx below would see null.
	 */
	public static App ctx;

	/**
	 * Holds weak references so registering an activity here does not keep it alive; entries are
	 * never removed, so cleared references stay in the list and exit skips them.
	 */
	private List<WeakReference<Activity>> activityList = new LinkedList<WeakReference<Activity>>();

	public static App getInstance() {
		return ctx;
	}
	
	@Override
	public void onCreate() {
		// Installed before super.onCreate so exceptions thrown during the base class start-up also
		// reach the global handler.
		Thread.setDefaultUncaughtExceptionHandler(new MyUnCatchExceptionHandler());//设置全局异常
		super.onCreate();
		ctx = this;
		// Runs after ctx is set because the handlers use ctx for toasts, SPUtils calls and
		// starting activities.
		initUMengPush();
	}


	private void initUMengPush() {
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.setDebugMode(true); //开启debug

        System.out.println("zhixing1");
		UmengMessageHandler messageHandler = new UmengMessageHandler(){
			@Override
			public void dealWithCustomMessage(final Context context, final UMessage msg) {
				super.dealWithCustomMessage(context,msg);
                System.out.println("dealWithCustomMessage is In ui thread? "+(Looper.getMainLooper() == Looper.myLooper()));
				// new Handler() binds to the looper of the calling thread, so the runnable runs on
				// that thread after this method returns, where the toast can be shown.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
                        System.out.println("zhixing2");
						// 对自定义消息的处理方式，点击或者忽略
						boolean isClickOrDismissed = true;
						if(isClickOrDismissed) {
                            System.out.println("msg+"+String.valueOf(msg));
							//自定义消息的点击统计
							UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
						} else {
                            System.out.println("zhixing3");
							//自定义消息的忽略统计
							UTrack.getInstance(getApplicationContext()).trackMsgDismissed(msg);
						}
						// Shows the custom payload of the message as a long toast.
						Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
					}
				});

			}

			@Override
			public void dealWithNotificationMessage(final Context context, final UMessage msg) {
                super.dealWithNotificationMessage(context,msg);
				// Only forum messages get handling beyond the default. The type is read from
				// extra.after_open.type; if any step throws JSONException, the type field keeps
				// the value from the previous message, or 0 for the first one.
				if (msg.activity.equals("bbs_message")) {
					try {
						jsonObject = msg.getRaw().getJSONObject("extra");
						jsonObject = jsonObject.getJSONObject("after_open");
						type = jsonObject.getInt("type");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// A broadcast with action message carries the parsed type, so any receiver
					// registered for that action learns which kind arrived.
					Intent intent = new Intent("message");
					intent.putExtra("message_type", type);
					// Type 0 sets is_read_one and every other value sets is_read_two; the click
					// handler sets these same flags back to false when the notification is tapped.
					if (type == 0) {
						SPUtils.put(context, null, "is_read_one", true);
					} else {
						SPUtils.put(context, null, "is_read_two", true);
					}
					sendBroadcast(intent);
                    System.out.println(">>>这是推送消息"+msg.getRaw()+":"+msg.extra.get("type"));
				}
			}

			@Override
			public Notification getNotification(Context context, UMessage msg) {
				Notification mNotification;
                // Only builder_id 1 gets the custom notification_view layout; any other id falls
                // back to the notification built by the superclass.
                switch (msg.builder_id) {
                    case 1:
                    {
                        Toast.makeText(ctx,"zhixing4",Toast.LENGTH_SHORT).show();
                        System.out.println("执行了sssssssss");
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                        RemoteViews myNotificationView = new RemoteViews(context.getPackageName(), R.layout.notification_view);
                        myNotificationView.setTextViewText(R.id.notification_title, msg.title);
                        myNotificationView.setTextViewText(R.id.notification_text, msg.text);
                        myNotificationView.setImageViewBitmap(R.id.notification_large_icon, getLargeIcon(context, msg));
                        myNotificationView.setImageViewResource(R.id.notification_small_icon, getSmallIconId(context, msg));
                        builder.setContent(myNotificationView)
                                .setContentTitle(msg.title)
                                .setSmallIcon(getSmallIconId(context, msg))
                                .setContentText(msg.text)
                                .setTicker(msg.ticker)
                                .setAutoCancel(true);

                        mNotification = builder.build();
                        // Assigned again after build so the built notification uses the
                        // RemoteViews filled above with title, text and both icons.
                        mNotification.contentView = myNotificationView;
                    }
                    break;
                    default:
                        //builder_id不是1时，使用默认通知
                        mNotification = super.getNotification(context, msg);
                        break;
                }
				return mNotification;
			}
		};
		mPushAgent.setMessageHandler(messageHandler);

		UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler(){
			@Override
			public void dealWithCustomAction(Context context, UMessage msg) {
				super.dealWithCustomAction(context,msg);
				Toast.makeText(ctx,"执行中国",Toast.LENGTH_SHORT).show();
			}

			@Override
			public void openActivity(Context context, UMessage msg) {
				// Dispatches on msg.activity. bbs_message opens WoDeTieZiActivity; order_message
				// and system_message open WebActivity with a URL built from the after_open data;
				// any other value starts nothing.
				if (msg.activity.equals("bbs_message")) {
					try {
						jsonObject = msg.getRaw().getJSONObject("extra");
						jsonObject = jsonObject.getJSONObject("after_open");
						type = jsonObject.getInt("type");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Intent intent = new Intent(ctx, WoDeTieZiActivity.class);
					// Required because the activity is started from the application rather than
					// from an activity context.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Type 0 clears is_read_one and passes current 3; type 1 clears is_read_two
					// and passes current 4; any other type starts the activity with no current
					// extra.
					if (type == 0) {
						SPUtils.put(ctx, null, "is_read_one", false);
						intent.putExtra("current", 3);
					} else if (type == 1) {
						SPUtils.put(ctx, null, "is_read_two", false);
						intent.putExtra("current", 4);
					}
					startActivity(intent);
				} else if (msg.activity.equals("order_message")) {
					try {
						jsonObject = msg.getRaw().getJSONObject("extra");
						jsonObject = jsonObject.getJSONObject("after_open");
						order_code = jsonObject.getString("order_code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Intent intent = new Intent(getApplicationContext(), WebActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// For order_code A1 this gives secondUrl +
					// /Webview/Express/viewOrder?order_code=A1; if parsing failed, the previous
					// order_code is used, or null if none was ever parsed.
					String url = NetPublicConstant.secondUrl + "/Webview/Express/viewOrder?order_code="+ order_code;
					System.out.println("model.getExtra().getafterOpen().getOrderCode()" + order_code);
					intent.putExtra("url", url);
					intent.putExtra("title", "订单通知");
					startActivity(intent);
				} else if (msg.activity.equals("system_message")) {
					try {
						jsonObject = msg.getRaw().getJSONObject("extra");
						jsonObject = jsonObject.getJSONObject("after_open");
						id = jsonObject.getString("id");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					Intent intent = new Intent(getApplicationContext(), WebActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// The uid comes from the stored user_ID, or an empty string when none is
					// saved; for id 7 and user_ID 42 the query becomes ?id=7&uid=42.
					intent.putExtra("url", (NetPublicConstant.secondUrl + "/Webview/index/systemMessage?id=" + id + "&uid=" + SPUtils.get(ctx,null, "user_ID","")));
					intent.putExtra("psw", (String) SPUtils.get(ctx,null, "password",""));
					intent.putExtra("title", "我的消息");
					startActivity(intent);
				}
			}
		};
		mPushAgent.setNotificationClickHandler(notificationClickHandler);
	}



	/**
	 * 吐司离线
	 */
	private Toast toast;

	public void showNetWorkError() {
		// The toast is built once with the inflated dialog_network_error view and then reused, so
		// repeated calls re-show one toast instead of queueing new ones; ctx must already be set.
		if (toast == null) {
			toast = Toast.makeText(ctx, "", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setView(LayoutInflater.from(ctx).inflate(R.layout.dialog_network_error, null));
		}
		toast.show();
	}

	/**
	 * 存储Activity
	 */
	public void addActivity(Activity activity) {
		activityList.add(new WeakReference<Activity>(activity));
	}

	public void exit() {
		// Finishes every activity still reachable, then ends the process with status 0, so nothing
		// after System.exit runs.
		for (WeakReference<Activity> activity : activityList) {
			if (activity.get() != null) {
				activity.get().finish();
			}
		}
		System.exit(0);
	}

	/**
	 * Scratch fields shared by both push handlers: each successful parse overwrites them, and a
	 * failed parse leaves the previous message's values in place.
	 */
	protected int type;
	protected JSONObject jsonObject;

	protected JSONObject jsonObject2;
	protected String order_code;
	boolean isReadOne, isReadTwo;
	protected String id;
	protected String activity;
	protected String extra;
	protected String afterOpen2;
	protected String afterOpen;
}
