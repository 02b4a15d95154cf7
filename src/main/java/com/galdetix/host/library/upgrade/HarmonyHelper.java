/*
 * Reads the Harmony OS brand and platform version through reflection, returning an empty string
 * whenever the classes or methods are absent or fail.
 */
package com.galdetix.host.library.upgrade;

import java.lang.reflect.Method;

/**
 * 鸿蒙系统信息，非鸿蒙设备为空字符串
 */
public class HarmonyHelper {

    public static String osBrandName() {
        try {
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            Object brand = buildEx.getMethod("getOsBrand").invoke(null);
            return brand == null ? "" : brand.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * The version is read only when a brand is found, so devices without a brand report "" even if
     * the property exists.
     */
    public static String harmonyOsv() {
        if (osBrandName().isEmpty()) {
            return "";
        }
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            Object version = get.invoke(null, "hw_sc.build.platform.version");
            return version == null ? "" : version.toString();
        } catch (Throwable e) {
            return "";
        }
    }
}
