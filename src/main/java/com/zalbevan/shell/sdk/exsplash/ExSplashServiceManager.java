/*
 * Checks whether one particular service package is installed and logs the user-info flag when it
 * is; the flag is not used in any other way.
 */
package com.zalbevan.shell.sdk.exsplash;

import android.content.Context;
import android.content.pm.PackageManager;

import com.zalbevan.shell.util.LogUtil;

/**
 * HMS开屏（ExSplash）服务：只存在于带HMS Core的华为设备上。此处只检查该服务是否存在并记录用户信息开关
 */
public class ExSplashServiceManager {
    /**
     * Package name probed for presence.
     */
    private static final String HMS_PACKAGE = "com.huawei.hwid";
    private final Context mContext;

    public ExSplashServiceManager(Context context) {
        mContext = context;
    }

    public void enableUserInfo(boolean enable) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, so
            // the catch branch is the absent-service path.
            mContext.getPackageManager().getPackageInfo(HMS_PACKAGE, 0);
            LogUtil.d("ExSplash", "HMS Core存在，用户信息开关：" + enable);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.d("ExSplash", "非华为设备，没有ExSplash服务");
        }
    }
}
