package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/** Stand-in for the push service's click handler: the subclass decides what a click opens. */
public class UmengNotificationClickHandler
{
    public void dealWithCustomAction(Context context, UMessage msg)
    {
    }

    /**
     * The real handler opens msg.activity; this one does nothing.
     */
    public void openActivity(Context context, UMessage msg)
    {
    }
}
