/*
 * Screen metrics helpers based on the system display.
 */
package com.dalmenix.sunsun.utils;

import android.content.res.Resources;

public class DensityUtil {
    public static int dip2px(float dp) {
        // Adding 0.5 rounds: 10 dp at density 2.75 is 27.5, giving 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int screenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
