/*
 * Only makes sure a client id exists; the real initialize also starts the push service.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the push service's client library: only the members the app calls. The client id
 * it hands out is made once and kept in the app's preferences; no push server is reached.
 */
public class PushManager
{
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance()
    {
        return INSTANCE;
    }

    public void initialize(Context context)
    {
        getClientid(context);
    }

    public String getClientid(Context context)
    {
        SharedPreferences sp = context.getSharedPreferences("push_client", Context.MODE_PRIVATE);
        String id = sp.getString("client_id", null);
        if (id == null)
        {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("client_id", id).apply();
        }
        return id;
    }
}
