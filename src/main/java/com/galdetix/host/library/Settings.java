/*
 * Per-plugin switch for the PackageCache used during install; an id that was never set, or that
 * maps to null, counts as enabled.
 */
package com.galdetix.host.library;

import java.util.HashMap;

class Settings {

    private static final HashMap<String, Boolean> usePackageCache = new HashMap<>();

    public static boolean isUsePackageCache(String pluginId) {
        if (!usePackageCache.containsKey(pluginId)) {
            return true; //默认打开
        }
        Boolean value = usePackageCache.get(pluginId);
        return value == null ? true : value;
    }

    public static void setUsePackageCache(String pluginId, boolean usePackageCache) {
        Settings.usePackageCache.put(pluginId, usePackageCache);
    }
}
