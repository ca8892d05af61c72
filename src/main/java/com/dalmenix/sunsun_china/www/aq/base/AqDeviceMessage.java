/*
 * Carries one event from AqDevice or AqDeviceFind to a Handler. send wraps it in a Message with
 * what 1 and this object as obj, so the handler's thread handles it.
 */
package com.dalmenix.sunsun_china.www.aq.base;

import android.graphics.Bitmap;
import android.os.Handler;

/**
 * What a device or the LAN search reports; it reaches MyApplication.mHandler as Message.obj with
 * what == 1.
 */
public class AqDeviceMessage {

    public enum AqDeviceMessageType {
        FindLanDevice,
        ConnectOk, ConnectFailed,
        GetVersionOk, GetVersionFailed,
        GetSubscribeTokenOk, GetSubscribeTokenFailed,
        GetStateOk, GetStateFailed,
        SetDatetimeOk, SetDatetimeFailed,
        NewVideoFrame
    }

    /**
     * Decides which of the optional fields below, if any, is set.
     */
    public AqDeviceMessageType mMessageType;
    //FindLanDevice
    public AqDeviceInfo mDeviceInfo;
    //NewVideoFrame
    public Bitmap mFrame;

    public AqDeviceMessage(AqDeviceMessageType type) {
        mMessageType = type;
    }

    public void send(Handler handler) {
        // obtainMessage takes a Message from the pool, and sendToTarget queues it on the handler's
        // looper.
        handler.obtainMessage(1, this).sendToTarget();
    }
}
