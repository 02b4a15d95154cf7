/*
 * Persists a plugin's PackageInfo and its receiver ComponentBean list per tag. Each is stored as a
 * Base64 string from ParcelUtil in a private SharedPreferences file named after the tag. Reads
 * decode those strings back. Every method does nothing, or returns null, when the tag is empty or
 * no application context is available.
 */
package com.galdetix.host.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.galdetix.host.library.parser.ComponentBean;

import java.util.List;

/**
 * 对PackageInfo和ReceiverInfoList做缓存
 */
public class PackageCache {

    /**
     * Returns null until PluginManager has an application context. Each tag maps to its own file,
     * named tag plus "_package_cache".
     */
    private static SharedPreferences getSharedPreferences(String tag) {
        SharedPreferences sp = null;
        Context app = PluginManager.getApp();
        if (null != app) {
            sp = app.getSharedPreferences(tag + "_package_cache", Context.MODE_PRIVATE);
        }
        return sp;
    }

    public static void clear(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        SharedPreferences sp = getSharedPreferences(tag);
        if (null != sp) {
            // Removes both stored entries for the tag; apply writes asynchronously.
            sp.edit().clear().apply();
        }
    }

    public static PackageInfo getPackageInfo(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return null;
        }
        SharedPreferences sp = getSharedPreferences(tag);
        if (null != sp) {
            String encodePkgInfo = sp.getString("package_info", "");
            if (!TextUtils.isEmpty(encodePkgInfo)) {
                // A string that fails to decode gives null from ParcelUtil rather than an
                // exception.
                return ParcelUtil.decode(encodePkgInfo, PackageInfo.CREATOR);
            }
        }
        return null;
    }

    public static void savePackageInfo(String tag, PackageInfo packageInfo) {
        if (TextUtils.isEmpty(tag) || null == packageInfo) {
            return;
        }
        String encodePkgInfo = ParcelUtil.encode(packageInfo);
        // An encoding failure returns early and leaves any earlier stored value untouched.
        if (TextUtils.isEmpty(encodePkgInfo)) {
            return;
        }

        SharedPreferences sp = getSharedPreferences(tag);
        if (null != sp) {
            sp.edit().putString("package_info", encodePkgInfo).apply();
        }
    }

    public static List<ComponentBean> getReceiverList(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return null;
        }
        SharedPreferences sp = getSharedPreferences(tag);
        if (null != sp) {
            String encodePkgInfo = sp.getString("receivers", "");
            if (!TextUtils.isEmpty(encodePkgInfo)) {
                return ParcelUtil.decodeList(encodePkgInfo, ComponentBean.CREATOR);
            }
        }
        return null;
    }

    public static void saveReceiverList(String tag, List<ComponentBean> receiverList) {
        if (TextUtils.isEmpty(tag) || null == receiverList) {
            return;
        }
        // An empty list encodes to an empty string, so saving it returns early and keeps the
        // previously stored list.
        String encodePkgInfo = ParcelUtil.encodeList(receiverList);
        if (TextUtils.isEmpty(encodePkgInfo)) {
            return;
        }

        SharedPreferences sp = getSharedPreferences(tag);
        if (null != sp) {
            sp.edit().putString("receivers", encodePkgInfo).apply();
        }
    }

}
