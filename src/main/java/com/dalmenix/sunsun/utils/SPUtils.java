/*
 * Stores and reads single preference values, choosing the typed SharedPreferences accessor from
 * the runtime type of the value or the default.
 */
package com.dalmenix.sunsun.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Reads and writes one value of a preferences file; a null file name means the app's file "share_by_data". */
public class SPUtils {
    public static final String FILE_NAME = "share_by_data";

    private static SharedPreferences prefs(Context context, String fileName) {
        // MODE_PRIVATE keeps the file to this app.
        return context.getSharedPreferences(fileName == null ? FILE_NAME : fileName, Context.MODE_PRIVATE);
    }

    /** Stores value under key, as a boolean, int, long or float where it is one, else as its text. */
    public static void put(Context context, String fileName, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context, fileName).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Other types are stored as text, so a Double 1.5 becomes "1.5"; a null value is
            // passed as null, which the platform treats as removing the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates memory at once and writes the file in the background.
        editor.apply();
    }

    /** Returns the value under key, of the type of defaultValue (text when that is not a boolean or a number). */
    public static Object get(Context context, String fileName, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context, fileName);
        // The default picks the accessor, so it must have the type the value was put with: a key
        // put as Integer 3 and read with default 0L throws ClassCastException.
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // A default of another type comes back as text, so a missing key read with Double 1.5
        // returns "1.5".
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }
}
