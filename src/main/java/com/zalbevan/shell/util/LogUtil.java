/*
 * Thin wrapper over android.util.Log. Calls without a tag use TAG, and every message goes through
 * String.valueOf, so a null message is logged as the text "null".
 */
package com.zalbevan.shell.util;

import android.util.Log;

/**
 * SDK日志，默认tag为CloudSdk
 */
public final class LogUtil {
    private static final String TAG = "CloudSdk";

    private LogUtil() {
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * Log.e with a Throwable adds that throwable's stack trace after the message.
     */
    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
