/*
 * Holds the app's custom permission name as a compile-time string constant.
 */
package com.dalmenix.sunsun_china.www.aq;

public final class Manifest {
    public static final class permission {
        public static final String aq = "getui.permission.GetuiService.com.dalmenix.sunsun_china.www.aq";
    }
}
