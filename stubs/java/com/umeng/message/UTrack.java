package com.umeng.message;

import android.content.Context;

/** Stand-in for the push service's click statistics: there is no service to report to. */
public class UTrack
{
    private static final UTrack INSTANCE = new UTrack();

    public static UTrack getInstance(Context context)
    {
        return INSTANCE;
    }

    public void trackMsgClick(com.umeng.message.entity.UMessage msg)
    {
    }

    public void trackMsgDismissed(com.umeng.message.entity.UMessage msg)
    {
    }
}
