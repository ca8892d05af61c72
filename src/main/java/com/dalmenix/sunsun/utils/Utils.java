/*
 * Treats a call within 500 ms of the last accepted call as a fast click; refused calls don't move
 * lastClickTime.
 */
package com.dalmenix.sunsun.utils;

/**
 * 防止按钮重复操作
 */
public class Utils {
    private static long lastClickTime;

    public synchronized static boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
