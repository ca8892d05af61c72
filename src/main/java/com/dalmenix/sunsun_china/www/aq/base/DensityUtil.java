/*
 * Converts dp to pixels using the screen density, rounding to the nearest pixel. For example, 3 dp
 * at density 1.5 is 4.5, plus 0.5 truncates to 5.
 */
package com.dalmenix.sunsun_china.www.aq.base;

import android.content.Context;

public class DensityUtil {

    public static int dip2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
