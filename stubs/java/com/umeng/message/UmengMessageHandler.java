package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.umeng.message.entity.UMessage;

/**
 * Stand-in for the push service's message handler: a notification message is shown through
 * NotificationManager with the notification getNotification builds; a custom message is left to
 * the subclass.
 */
public class UmengMessageHandler
{
    public void dealWithCustomMessage(Context context, UMessage msg)
    {
    }

    public void dealWithNotificationMessage(Context context, UMessage msg)
    {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(msg.title == null ? 0 : msg.title.hashCode(), getNotification(context, msg));
    }

    public Notification getNotification(Context context, UMessage msg)
    {
        return new NotificationCompat.Builder(context)
                .setContentTitle(msg.title)
                .setContentText(msg.text)
                .setTicker(msg.ticker)
                .setSmallIcon(getSmallIconId(context, msg))
                .setAutoCancel(true)
                .build();
    }

    /** The app's icon. */
    public Bitmap getLargeIcon(Context context, UMessage msg)
    {
        return BitmapFactory.decodeResource(context.getResources(), getSmallIconId(context, msg));
    }

    public int getSmallIconId(Context context, UMessage msg)
    {
        return context.getApplicationInfo().icon;
    }
}
