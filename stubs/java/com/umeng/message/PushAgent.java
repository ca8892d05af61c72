package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for the push service's client (the service can't be had here): it keeps the app's
 * handlers, so that a caller holding a message hands it to them as the service would.
 */
public class PushAgent
{
    private static PushAgent instance;

    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler();

    public static synchronized PushAgent getInstance(Context context)
    {
        if (instance == null)
            instance = new PushAgent();
        return instance;
    }

    public void setDebugMode(boolean debug)
    {
    }

    /**
     * Empty here; the real enable() turns push on and registers the device with the service.
     */
    public void enable()
    {
    }

    /** No alias is kept: no message is sent by alias here. */
    public void deleteAlias(String alias, String type)
    {
    }

    public void setMessageHandler(UmengMessageHandler handler)
    {
        messageHandler = handler;
    }

    public UmengMessageHandler getMessageHandler()
    {
        return messageHandler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler)
    {
        notificationClickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler()
    {
        return notificationClickHandler;
    }
}
