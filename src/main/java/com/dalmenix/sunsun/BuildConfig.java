package com.dalmenix.sunsun;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
