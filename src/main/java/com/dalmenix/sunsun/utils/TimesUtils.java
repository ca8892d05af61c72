/*
 * Current-time text in two forms: unix seconds and a local date-time.
 */
package com.dalmenix.sunsun.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimesUtils {
    /** The current time in unix seconds, as text. */
    public static String getStamp() {
        // Integer division truncates the milliseconds, so 1700000000999 ms gives "1700000000".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** The current time as shown beside refreshed content. */
    public static String getRefreshTime() {
        // A new format per call avoids sharing a SimpleDateFormat across threads; it uses the
        // default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date());
    }
}
