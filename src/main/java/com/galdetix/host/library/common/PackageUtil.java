/*
 * Reports the host app's version name, version code and target SDK, taking the Context from
 * PluginManager.getApp(). The version name and code are loaded together by getAppVersion into
 * static fields and reused on later calls. The target SDK is read fresh on every call.
 */
package com.galdetix.host.library.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.galdetix.host.library.PluginManager;

public class PackageUtil {

	private static String sAppVersionName = "";
	private static int sAppVersionCode = 0;

	/**
	 * 获取版本名称
	 * @return
     */
	public static String getAppVersionName() {
		// The lookup repeats while the name is empty, so a failed lookup (no context, or package
		// not found) is retried on the next call.
		if (TextUtils.isEmpty(sAppVersionName)) {
			getAppVersion();
		}
		return sAppVersionName;
	}

	/**
	 * 获取版本号
	 * @return
     */
	public static int getAppVersionCode() {
		// The same retry rule applies here: any code of 0 or less triggers another lookup.
		if (sAppVersionCode <= 0) {
			getAppVersion();
		}
		return sAppVersionCode;
	}

	/**
	 * 获取版本信息
	 */
	private static void getAppVersion() {
		Context context = PluginManager.getApp();
		if (context == null) return;
		PackageManager packageManager = context.getPackageManager();
		if (packageManager == null) {
			return;
		}
		PackageInfo packageInfo = null;
		try {
			packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (packageInfo != null) {
			sAppVersionName = packageInfo.versionName;
			if (Build.VERSION.SDK_INT >= 28) {
				// getLongVersionCode carries the major version in its high 32 bits; the int cast
				// keeps only the low 32 bits.
				sAppVersionCode = (int) packageInfo.getLongVersionCode();
			} else {
				sAppVersionCode = packageInfo.versionCode;
			}
		}
	}

	/**
	 * 获取宿主应用的targetSdkVersion
	 * @return
	 */
	public static long getTargetSdkVersion() {
		// Returns 0 when there is no app context or when reading the application info fails.
		Context context = PluginManager.getApp();
		if(context == null){
			return 0;
		}
		long sdkVersion = 0;
		if(context != null){
			try {
				ApplicationInfo applicationInfo = context.getApplicationInfo();
				if (applicationInfo != null) {
					sdkVersion = applicationInfo.targetSdkVersion;
				}
			}catch (Throwable t){
				t.printStackTrace();
			}
		}
		return sdkVersion;
	}
}
