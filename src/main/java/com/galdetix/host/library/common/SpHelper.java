/*
 * Wraps Android SharedPreferences for the plugin host. Three named files hold per-tag patch
 * version data, per-APK AOT markers and per-tag update-check times, and a default file backs the
 * two-argument overloads. Every typed put/get resolves its file through getSharedPreferences,
 * which uses the context from PluginManager.getApp(). When that context is null or the file name
 * is empty, writes are dropped and reads return the caller's default. Writes go through apply().
 */
package com.galdetix.host.library.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galdetix.host.library.PluginManager;
import com.galdetix.host.library.Project;

public class SpHelper {
    /**
     * File used only by the put/get overloads that take no file name; none of the typed helpers in
     * this class use it.
     */
    private static final String DEFAULT_SP_NAME = "2345_plugin_sp_file";

    /**
     * 存储最近一次更新的补丁信息
     */
    private static final String LAST_VERSION_SP_NAME = "last_version_patch";

    // 记录上一次进行AOT 编译的版本
    private static final String LAST_AOT_VERSION_SP_NAME = "last_aot_version_sp_name";

    // 记录上一次检查更新的时间
    private static final String LAST_CHECK_UPDATE_SP_NAME = "last_check_update_sp_name";

    /**
     * 上一版本补丁包的versionName
     */
    private static String getLastVersionNameKey(String tag) {
        // The keys for one tag differ only by suffix. Tag "video" gives "video_versionName",
        // "video_versionCode" and "video_supportX", all in the last_version_patch file. A null tag
        // becomes "null_versionName" through string concatenation.
        return tag + "_" + "versionName";
    }

    /**
     * 上一版本补丁包的版本号
     */
    private static String getLastVersionCodeKey(String tag) {
        return tag + "_" + "versionCode";
    }
    /**
     * 上一版本补丁包的supportX
     */
    private static String getLastVersionSupportXKey(String tag) {
        return tag + "_" + "supportX";
    }

    /**
     * Returns null instead of throwing when the context isn't set or the file name is empty. Every
     * caller checks for null and turns it into a no-op write or a default read.
     */
    private static SharedPreferences getSharedPreferences(String sp) {
        Context context = PluginManager.getApp();
        SharedPreferences sharedPreferences = null;
        if (context != null && !TextUtils.isEmpty(sp)) {
            // MODE_PRIVATE limits the file to this app's user ID.
            sharedPreferences = context.getSharedPreferences(sp,
                                                             Context.MODE_PRIVATE);
        }

        return sharedPreferences;
    }

    /**
     * 根据tag，存储上一次更新的补丁的versionName
     * 只供补丁包内部迭代更新使用（Project的注册信息）
     *
     * @param tag
     * @param versionName
     */
    public static void putLastVersionName(String tag, String versionName) {
        put(LAST_VERSION_SP_NAME, getLastVersionNameKey(tag), versionName);
    }

    /**
     * @param tag
     * @return
     */
    public static String getLastVersionName(String tag) {
        // Fallback order: a stored value wins, then the version name the registered Project
        // reports, then the empty string when PluginManager has no Project for the tag.
        String defaultName = "";
        Project project = PluginManager.getProject(tag);
        if (project != null) {
            defaultName = project.getInternalPatchVersionName();
        }
        return get(LAST_VERSION_SP_NAME, getLastVersionNameKey(tag), defaultName);

    }

    /**
     * 根据tag，存储上一次更新的补丁的versionCode
     * 只供补丁包内部迭代更新使用（Project的注册信息）
     *
     * @param tag
     * @param versionCode
     */
    public static void putLastVersionCode(String tag, int versionCode) {
        put(LAST_VERSION_SP_NAME, getLastVersionCodeKey(tag), versionCode);
    }

    /**
     * @param tag
     * @return
     */
    public static int getLastVersionCode(String tag) {
        // Same fallback order as getLastVersionName. A stored code wins, then the Project's
        // internal patch version code, then -1 when no Project is registered for the tag.
        int defaultCode = -1;
        Project project = PluginManager.getProject(tag);
        if (project != null) {
            defaultCode = project.getInternalPatchVersionCode();
        }
        return get(LAST_VERSION_SP_NAME, getLastVersionCodeKey(tag), defaultCode);
    }

    /**
     * 根据tag，存储上一次更新的补丁的supportX
     * 只供补丁包内部迭代更新使用（Project的注册信息）
     *
     * @param tag
     * @param supportX
     */
    public static void putLastVersionSupportX(String tag, int supportX) {
        put(LAST_VERSION_SP_NAME, getLastVersionSupportXKey(tag), supportX);
    }

    /**
     * @param tag
     * @return
     */
    public static int getLastVersionSupportX(String tag) {
        // Unlike the name and code readers, this has no Project fallback, so an unstored tag or an
        // unavailable file always reads -1.
        int defaultX = -1;
        return get(LAST_VERSION_SP_NAME, getLastVersionSupportXKey(tag), defaultX);
    }

    /**
     * @param apkKey 插件文件路径的hashCode
     * @return 上次AOT编译该插件文件时的宿主版本号
     */
    public static int getLastAotVersion(String apkKey) {
        // A key never written, or an unavailable file, yields 0.
        return get(LAST_AOT_VERSION_SP_NAME, apkKey, 0);
    }

    /**
     * 插件被AOT编译后，存储当前的宿主版本号到sharedPreferences中
     *
     * @param apkKey 插件文件路径的hashCode
     */
    public static void putLastAotVersion(String apkKey) {
        // Stores whatever PackageUtil.getAppVersionCode() returns at the moment of the call, not a
        // caller-supplied number.
        put(LAST_AOT_VERSION_SP_NAME, apkKey, PackageUtil.getAppVersionCode());
    }

    /**
     * 返回上一次检查更新的时间
     *
     * @param tag 插件包名
     * @return
     */
    public static long getLastCheckUpdateTime(String tag) {
        // 0L means no check has been recorded. The long literal selects the long overload, so the
        // value is read with getLong, matching the long written by putLastCheckUpdateTime.
        return get(LAST_CHECK_UPDATE_SP_NAME, tag, 0L);
    }

    /**
     * 存储当前时间到sharedPreferences中
     *
     * @param tag 插件包名
     */
    public static void putLastCheckUpdateTime(String tag) {
        // Records wall-clock milliseconds since the epoch, so changing the device clock shifts
        // what later comparisons see.
        put(LAST_CHECK_UPDATE_SP_NAME, tag, System.currentTimeMillis());
    }

    /**
     * apply() queues the disk write and returns at once; the new value is visible to later reads
     * from the same SharedPreferences straight away.
     */
    public static void put(String sp, String key, String value) {
        SharedPreferences sharedPreferences = getSharedPreferences(sp);
        if (sharedPreferences != null) {
            sharedPreferences.edit().putString(key, value).apply();
        }
    }

    /**
     * The two-argument overloads all route to DEFAULT_SP_NAME.
     */
    public static void put(String key, String value) {
        put(DEFAULT_SP_NAME, key, value);
    }

    public static String get(String sp, String key, String defValue) {
        SharedPreferences sharedPreferences = getSharedPreferences(sp);
        if (sharedPreferences != null) {
            return sharedPreferences.getString(key, defValue);
        }

        return defValue;
    }

    public static String get(String key, String defValue) {
        return get(DEFAULT_SP_NAME, key, defValue);
    }

    /**
     * Overload choice follows the argument type: put(key, 5) stores an int and put(key, 5L) stores
     * a long, and the two are not interchangeable on read.
     */
    public static void put(String sp, String key, int value) {
        SharedPreferences sharedPreferences = getSharedPreferences(sp);
        if (sharedPreferences != null) {
            sharedPreferences.edit().putInt(key, value).apply();
        }
    }

    public static void put(String key, int value) {
        put(DEFAULT_SP_NAME, key, value);
    }

    /**
     * SharedPreferences.getInt throws ClassCastException when the key holds a non-int value. A key
     * written with put(key, 5L) must therefore be read with get(key, 0L), not get(key, 0).
     */
    public static int get(String sp, String key, int defValue) {
        SharedPreferences sharedPreferences = getSharedPreferences(sp);
        if (sharedPreferences != null) {
            return sharedPreferences.getInt(key, defValue);
        }

        return defValue;
    }

    public static int get(String key, int defValue) {
        return get(DEFAULT_SP_NAME, key, defValue);
    }

    public static void put(String sp, String key, long value) {
        SharedPreferences sharedPreferences = getSharedPreferences(sp);
        if (sharedPreferences != null) {
            sharedPreferences.edit().putLong(key, value).apply();
        }
    }

    public static void put(String key, long value) {
        put(DEFAULT_SP_NAME, key, value);
    }

    /**
     * Reads with getLong, so only values written through a long overload are read back.
     */
    public static long get(String sp, String key, long defValue) {
        SharedPreferences sharedPreferences = getSharedPreferences(sp);
        if (sharedPreferences != null) {
            return sharedPreferences.getLong(key, defValue);
        }

        return defValue;
    }

    public static long get(String key, long defValue) {
        return get(DEFAULT_SP_NAME, key, defValue);
    }
}
