/*
 * Verbose logging that costs nothing in release builds beyond building the argument array.
 */
package com.dalmenix.sunsun.utils;

import android.util.Log;

import com.dalmenix.sunsun.BuildConfig;

public class DebugLog {
    /** Logs the parts joined, in debug builds only. */
    public static void v(String tag, Object... parts) {
        if (!BuildConfig.DEBUG) return;
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            // A null part appends as the text null.
            sb.append(part);
        }
        Log.v(tag, sb.toString());
    }
}
