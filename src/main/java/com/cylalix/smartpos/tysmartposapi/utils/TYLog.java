package com.cylalix.smartpos.tysmartposapi.utils;

import android.util.Log;

/**
 * The SDK's log: android.util.Log behind a level that {@link #setLogLevel(int)} sets. A message is
 * written when its level is at least the set one.
 */
public class TYLog {

    public static final int VERBOSE = Log.VERBOSE;
    public static final int DEBUG = Log.DEBUG;
    public static final int INFO = Log.INFO;
    public static final int WARN = Log.WARN;
    public static final int ERROR = Log.ERROR;
    private static volatile int sLevel = VERBOSE;

    public static void setLogLevel(int level) {
        sLevel = level;
    }

    public static void d(String tag, String msg) {
        if (sLevel <= DEBUG) Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (sLevel <= INFO) Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (sLevel <= WARN) Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (sLevel <= ERROR) Log.e(tag, msg);
    }
}
