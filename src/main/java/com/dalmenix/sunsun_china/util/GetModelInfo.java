/*
 * Static helpers that read facts about the phone: the type name of the active network from
 * ConnectivityManager, and the app's version name from PackageManager. Both give "" rather than
 * null or an exception.
 */
package com.dalmenix.sunsun_china.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalmenix.sunsun_china.www.aq.base.MyApplication;

/**
 * Facts about the phone for the device logs.
 */
public class GetModelInfo {

    /** The kind of network the phone is on ("WIFI", "MOBILE", ...), "" when it is on none. */
    public static String GetNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) MyApplication.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when no network is connected, which is why the result is then "".
        NetworkInfo net = cm.getActiveNetworkInfo();
        return net == null ? "" : net.getTypeName();
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
