/*
 * Wraps android.util.Log so that every call is dropped unless VERBOSE logging was enabled for the
 * "HOST" tag when the class loaded. All tags become "HOST" or "HOST-" plus the caller's tag. DEBUG
 * is read only once, so changing the tag's log level later has no effect until the process
 * restarts.
 */
package com.galdetix.host.library.common;

import android.text.TextUtils;
import android.util.Log;

/**
 * 负责输出log
 */
public final class LogUtils {

    /**
     * Computed once during class initialization; every logging method checks this flag before
     * building a tag.
     */
    private static final boolean DEBUG = isPropertyEnabled("HOST");
    private static final String TAG_GLOBAL = "HOST";

    /**
     * Check if a tag is loggable at VERBOSE level.
     *
     * @param tag The tag to check.
     * @return Whether or not the tag is loggable.
     */
    public static boolean isPropertyEnabled(String tag) {
        return Log.isLoggable(tag, Log.VERBOSE);
    }

    public static boolean isDebug() {
        return DEBUG;
    }

    /**
     * The one-argument overloads pass a null tag, which createTag turns into the bare "HOST" tag.
     */
    public static void v(String msg) {
        if (DEBUG) {
            v(null, msg);
        }
    }

    public static void d(String msg) {
        if (DEBUG) {
            d(null, msg);
        }
    }

    public static void i(String msg) {
        if (DEBUG) {
            i(null, msg);
        }
    }

    public static void w(String msg) {
        if (DEBUG) {
            w(null, msg);
        }
    }

    public static void e(String msg) {
        if (DEBUG) {
            e(null, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (DEBUG) {
            Log.v(createTag(tag), msg);
        }
    }

    /**
     * Puts a start marker line in front of the message. A null message is skipped entirely instead
     * of being logged.
     */
    public static void logStartV(String tag, String msg) {
        if (DEBUG) {
            if (msg != null) {
                msg = " \n【Log msg start】------------------------------------------------------------------------------------------------------------------------------------------\n" + msg;
                Log.v(createTag(tag), msg);
            }
        }
    }

    /**
     * Pairs with logStartV and appends the closing marker line; a null message is again skipped.
     */
    public static void logEndV(String tag, String msg) {
        if (DEBUG) {
            if (msg != null) {
                msg = msg + "\n【Log msg end】------------------------------------------------------------------------------------------------------------------------------------------\n";
                Log.v(createTag(tag), msg);
            }
        }
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(createTag(tag), msg);
        }
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(createTag(tag), msg);
        }
    }

    public static void w(String tag, String msg) {
        if (DEBUG) {
            Log.w(createTag(tag), msg);
        }
    }

    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(createTag(tag), msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (DEBUG) {
            Log.e(createTag(tag), msg, tr);
        }
    }

    /**
     * For example, "Plugin" gives "HOST-Plugin", while a null or empty tag gives "HOST".
     */
    private static String createTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return TAG_GLOBAL;
        }
        return TAG_GLOBAL + "-" + tag;
    }
}
