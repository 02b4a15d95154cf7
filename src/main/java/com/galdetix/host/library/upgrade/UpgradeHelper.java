/*
 * Checks a plugin's update server for a newer build, downloads it and records the new version once
 * the file's MD5 matches. check() builds a request from the project, the last stored version and
 * device details, encodes it into headers and posts it. The decoded reply goes to dealResult,
 * which either accepts an existing matching file or starts a download that PatchDownloadCallback
 * verifies. Each end path reports to the UpdateCallback if one was given, and most also record a
 * Statistic event. The static uid and uuid are shared by every instance and filled by checkUid,
 * and aot can optionally pre-compile the downloaded file.
 */
package com.galdetix.host.library.upgrade;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.galdetix.env.EnvSwitcher;
import com.galdetix.host.library.PackageCache;
import com.galdetix.host.library.PluginManager;
import com.galdetix.host.library.Project;
import com.galdetix.host.library.Statistic;
import com.galdetix.host.library.UpdateCallback;
import com.galdetix.host.library.common.DeviceUtil;
import com.galdetix.host.library.common.EncodeUtil;
import com.galdetix.host.library.common.LogUtils;
import com.galdetix.host.library.common.MD5;
import com.galdetix.host.library.common.PackageUtil;
import com.galdetix.host.library.common.SpHelper;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 升级管理
 */
public class UpgradeHelper {

    private String mPackageName;
    private UpdateCallback mCallback;
    /**
     * Looked up once in the constructor; when PluginManager has no project for the package it is
     * null, and check() then fails without sending a request.
     */
    private Project mProject;
    /**
     * When true, a verified download is also passed to aot() before success is reported.
     */
    private boolean mAot;

    /**
     * Shared by all instances and empty until checkUid fills them; an empty value is still sent in
     * the request as is.
     */
    private static String uid = "";
    private static String uuid = "";

    /**
     * Picks the host from the environment reported for the mobPlugin project: a non-online
     * environment puts its name into the host, so env "test" gives a host starting
     * "update-app.test.", while online uses the fixed production host.
     */
    private static String getUrl() {
        String env = EnvSwitcher.getProjectEnv("mobPlugin");
        String host;

        if (!EnvSwitcher.isOnline(env)) {
            host = "update-app." + env + ".vendor.example";
        } else {
            host = "update.app.vendor.example";
        }

        return "https://" + host + "/server/api3/NormalDiffApiV3";
    }

    public UpgradeHelper(String packageName, UpdateCallback callback, boolean aot) {
        mPackageName = packageName;
        mCallback = callback;
        mAot = aot;
        mProject = PluginManager.getProject(mPackageName);
    }

    /**
     * Starts the request and returns at once, because the result arrives later through
     * HttpHelper's callback; a missing app or project fails immediately.
     */
    public void check() {
        Application context = PluginManager.getApp();
        if (context == null || mProject == null) {
            if (mCallback != null) {
                mCallback.onUpdateFailed();
            }
            return;
        }

        // Must run before the maps are built, since uid and uuid are copied into them below.
        checkUid(context);

        Map<String, String> headerMap = new HashMap<String, String>();
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("appkey", mProject.getAppKey());
        // PatchDownloadCallback updates these stored values after a verified download, so later
        // checks send the newest installed version.
        dataMap.put("user_version", SpHelper.getLastVersionName(mPackageName));
        dataMap.put("version", String.valueOf(SpHelper.getLastVersionCode(mPackageName)));
        dataMap.put("old_md5", "11111111111111111111111111111111");
        dataMap.put("type", "update");
        dataMap.put("channel", mProject.getChannel());
        dataMap.put("updateAppVersion", "3.0");
        dataMap.put("os_version", Build.VERSION.RELEASE);
        dataMap.put("os_version_code", String.valueOf(Build.VERSION.SDK_INT));
        dataMap.put("uniDevice", MD5.getMd5(DeviceUtil.getIMEI(context)));
        dataMap.put("sdk_version", "");
        dataMap.put("sdk_version_code", "0");
        dataMap.put("phone_model", Build.MODEL);
        dataMap.put("phone_brand", Build.BRAND);
        dataMap.put("network_type", DeviceUtil.getNetworkType(context));
        dataMap.put("origin_channel", "");

        dataMap.put("target_sdk_version", String.valueOf(PackageUtil.getTargetSdkVersion()));
        dataMap.put("package_name", mProject.getPackageName());
        dataMap.put("uid", uid);
        dataMap.put("support_androidx", "1");

        // ext and dimension go in as nested JSON strings, so the whole payload stays a flat string
        // map that dataEncode can take.
        Map<String, Object> extMap = new HashMap<String, Object>();
        extMap.put("uid", uid);
        extMap.put("hostSdkVersion", mProject.getHostVersionName());
        extMap.put("hostSdkVersionCode", mProject.getHostVersionCode());
        extMap.put("hOs", HarmonyHelper.osBrandName());
        extMap.put("hOsv", HarmonyHelper.harmonyOsv());
        dataMap.put("ext", (new JSONObject(extMap)).toString());

        Map<String, Object> dimensionMap = new HashMap<String, Object>();
        dimensionMap.put("mac", DeviceUtil.getMac(context));
        dimensionMap.put("imsi", DeviceUtil.getIMSI(context));
        dimensionMap.put("android_id", DeviceUtil.getAndroidId(context));
        dimensionMap.put("uuid", uuid);

        dataMap.put("dimension", (new JSONObject(dimensionMap)).toString());
        // The payload travels only in these headers; the post body is null.
        headerMap.put("authkey", EncodeUtil.AUTH_KEY);
        headerMap.put("data", EncodeUtil.dataEncode(dataMap));

        LogUtils.d("插件开始检测升级【" + mProject.getFileName() + "】");
        Statistic.onCheckUpdateEvent(mPackageName, "start");
        Statistic.onStatistic(mPackageName, "event_check_start");
        // An empty body, an undecodable body, an exception in dealResult and a transport failure
        // each get their own failure code before onUpdateFailed.
        HttpHelper.post(getUrl(), null, headerMap, new HttpHelper.RequestCallback() {
            @Override
            public void onResponse(String response) {
                if (TextUtils.isEmpty(response)) {
                    Statistic.onCheckUpdateEvent(mPackageName, "check_failed_01");
                    Statistic.onStatistic(mPackageName, "event_check_failed_01");
                    if (mCallback != null) {
                        mCallback.onUpdateFailed();
                    }
                    return;
                }

                String data = EncodeUtil.dataDecode(response);
                if (TextUtils.isEmpty(data)) {
                    Statistic.onCheckUpdateEvent(mPackageName, "check_failed_02");
                    Statistic.onStatistic(mPackageName, "event_check_failed_02");
                    if (mCallback != null) {
                        mCallback.onUpdateFailed();
                    }
                    return;
                }
                try {
                    // Success is recorded before parsing, so a check_failed_03 from dealResult
                    // comes after a success event for the same check.
                    Statistic.onCheckUpdateEvent(mPackageName, "success");
                    Statistic.onStatistic(mPackageName, "event_check_success");
                    dealResult(data);
                } catch (Exception e) {
                    Statistic.onCheckUpdateEvent(mPackageName, "check_failed_03");
                    Statistic.onStatistic(mPackageName, "event_check_failed_03");
                    if (mCallback != null) {
                        mCallback.onUpdateFailed();
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int errorCode) {
                Statistic.onCheckUpdateEvent(mPackageName, "check_failed_04");
                Statistic.onStatistic(mPackageName, "event_check_failed_04");
                if (mCallback != null) {
                    mCallback.onUpdateFailed();
                }
            }
        });
    }

    /**
     * Only codes 200 and 201 count as an update offer; any other code, including a missing one
     * that optInt turns into 0, is logged as no new version and reported as failure.
     */
    private void dealResult(String data) throws Exception {
        if (TextUtils.isEmpty(data) || mProject == null) {
            if (mCallback != null) {
                mCallback.onUpdateFailed();
            }
            return;
        }

        JSONObject resultObj = new JSONObject(data);
        int code = resultObj.optInt("code");
        if (code == 200 || code == 201) {
            JSONObject dataObj = resultObj.optJSONObject("data");
            if (dataObj == null) {
                if (mCallback != null) {
                    mCallback.onUpdateFailed();
                }
                return;
            }

            // A reply whose supportAndroidX is not the string "1", including a missing field, is
            // rejected, matching the support_androidx value of 1 sent in the request.
            if (!TextUtils.equals("1", dataObj.optString("supportAndroidX"))) {
                LogUtils.d("插件开始检测升级【" + mProject.getFileName() + "】, 检测到新版本对AndroidX的支持与宿主不一致");
                if (mCallback != null) {
                    mCallback.onUpdateFailed();
                }
                return;
            }

            String url = dataObj.optString("downurl");
            String md5 = dataObj.optString("md5");
            String versionCode = dataObj.optString("version");
            String versionName = dataObj.optString("user_version");
            LogUtils.d("插件开始检测升级【" + mProject.getFileName() + "】, 检测到新版本：" + versionName);
            // The path depends on the version code, so each version gets its own file; if that
            // file already has the expected MD5, the download is skipped and success is reported.
            File file = PatchManager.getPatchPath(mProject.getPackageName(), versionCode, mProject.getFileName());
            if (file.exists()) {
                String localMd5 = MD5.getFileMd5(file);
                if (TextUtils.equals(localMd5, md5)) {
                    if (mCallback != null) {
                        mCallback.onUpdateSuccess();
                    }
                    return;
                } else {
                    // A file with the wrong MD5 is removed and then recreated empty below, so the
                    // download writes to a fresh file.
                    file.delete();
                }
            }
            if (!file.exists()) {
                // An IOException here propagates to check(), which reports it as check_failed_03.
                file.createNewFile();
            }

            LogUtils.d("插件开始检测升级【" + mProject.getFileName() + "】, 开始下载新版本， url = " + url);
            Statistic.onDownloadEvent(mProject.getPackageName(), "start");
            Statistic.onStatistic(mProject.getPackageName(), "event_download_start");
            // The callback carries every value it needs, because it is a static class with no
            // access to this instance.
            HttpHelper.download(url, file, new PatchDownloadCallback(mProject.getPackageName(),
                    url, file, md5, versionCode, versionName, mAot, mCallback));
        } else {
            LogUtils.d("插件开始检测升级【" + mProject.getFileName() + "】, 未检测到新版本");
            if (mCallback != null) {
                mCallback.onUpdateFailed();
            }
        }
    }

    /**
     * Verifies and commits a finished download; version values are stored only after the MD5
     * matches, so a mismatched file never changes the recorded version.
     */
    private static class PatchDownloadCallback implements HttpHelper.DownloadCallback {

        String packageName;
        String url;
        File file;
        String md5;
        String versionCode;
        String versionName;
        UpdateCallback callback;
        boolean aot;

        PatchDownloadCallback(String packageName, String url, File file, String md5, String versionCode,
                              String versionName, boolean aot, UpdateCallback callback) {
            this.file = file;
            this.packageName = packageName;
            this.url = url;
            this.md5 = md5;
            this.versionCode = versionCode;
            this.versionName = versionName;
            this.callback = callback;
            this.aot = aot;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess() {
            try {
                if (file != null && file.exists()) {
                    String localMD5 = MD5.getFileMd5(file);
                    if (TextUtils.equals(localMD5, md5)) {
                        // refresh version
                        SpHelper.putLastVersionCode(packageName, Integer.parseInt(versionCode));
                        SpHelper.putLastVersionName(packageName, this.versionName);
                        SpHelper.putLastVersionSupportX(packageName, 1);
                        PackageCache.clear(packageName);

                        LogUtils.d("插件下载成功：" + file.getAbsolutePath());
                        // Compiling runs synchronously on this callback, before onUpdateSuccess is
                        // called.
                        if (aot) {
                            aot(file.getAbsolutePath());
                        }
                        if (callback != null) {
                            callback.onUpdateSuccess();
                        }
                        Statistic.onDownloadEvent(packageName, "success");
                        Statistic.onStatistic(packageName, "event_download_success");
                    } else {
                        // A file with the wrong MD5 is deleted so the next check downloads again
                        // instead of accepting it.
                        file.delete();
                        Statistic.onDownloadEvent(packageName, "download_failed_02");
                        Statistic.onStatistic(packageName, "event_download_failed_02");
                        if (callback != null) {
                            callback.onUpdateFailed();
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onUpdateFailed();
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();

                Statistic.onDownloadEvent(packageName, "download_failed_03");
                Statistic.onStatistic(packageName, "event_download_failed_03");
                if (callback != null) {
                    callback.onUpdateFailed();
                }
            }
        }

        @Override
        public void onFailed(int errorCode) {
            // A partial file is removed so a later check's MD5 comparison does not find it.
            if (file != null && file.exists()) {
                file.delete();
            }

            Statistic.onDownloadEvent(packageName, "download_failed_01");
            Statistic.onStatistic(packageName, "event_download_failed_01");
            if (callback != null) {
                callback.onUpdateFailed();
            }
        }
    }

    /**
     * Returns early once both ids are non-empty, so the lookup normally runs once per process; if
     * the class or either method is absent, the exception is printed and the ids keep their old
     * values.
     */
    private static void checkUid(Context context) {
        if (context == null) {
            return;
        }

        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(uuid)) {
            return;
        }

        try {
            Class<?> infoCls = Class.forName("com.pelvivia.WlbInfoUtils");
            Method infoWlbUid = infoCls.getDeclaredMethod("getWlbUid", Context.class, String.class);
            // Both are static methods called with a null receiver and an empty second argument; a
            // non-String result makes the cast throw, which the catch also absorbs, leaving uid
            // set if only uuid failed.
            uid = (String) infoWlbUid.invoke(null, context, "");

            Method infoWlbUuid = infoCls.getDeclaredMethod("getWlbUUid", Context.class, String.class);
            uuid = (String) infoWlbUuid.invoke(null, context, "");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Records a key for the path, then builds a DexClassLoader whose output directory is an opt
     * folder beside the file; the loader itself is discarded.
     */
    private static void aot(String path) {
        Context context = PluginManager.getApp();
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }

        // The key is the decimal string of path.hashCode(), so the same path always gives the same
        // key.
        String key = String.valueOf(path.hashCode());
        File file = new File(path);
        File optFileParent = file.getParentFile();
        File optFile = new File(optFileParent, "opt");
        // Created when absent, so the loader has an output directory next to the downloaded file.
        if (!optFile.exists() || !optFile.isDirectory()) {
            optFile.mkdirs();
        }
        SpHelper.putLastAotVersion(key);
        long start = System.currentTimeMillis();
        // creating the loader compiles the dex into the opt directory
        new DexClassLoader(path, optFile.getAbsolutePath(), null, context.getClassLoader());
        // The elapsed milliseconds cover only the loader construction, since start is taken just
        // before it.
        LogUtils.d("插件下载后自动aot，耗时：" + (System.currentTimeMillis() - start));
    }
}
