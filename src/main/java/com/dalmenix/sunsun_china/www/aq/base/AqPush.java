/*
 * Starts the push SDK's PushManager with the given context when the object is built. Later it asks
 * the SDK for this phone's client id using the same stored context.
 */
package com.dalmenix.sunsun_china.www.aq.base;

import android.content.Context;

import com.igexin.sdk.PushManager;

/**
 * The push service's client; its client id goes to the devices so that they can push their
 * alarms to this phone.
 */
public class AqPush {

    private Context mContext;

    public AqPush(Context context) {
        mContext = context;
        PushManager.getInstance().initialize(context);
    }

    public String getClientID() {
        return PushManager.getInstance().getClientid(mContext);
    }
}
