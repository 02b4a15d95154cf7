/*
 * Forwards install, update-check and download events, plus flat statistic keys, to the single
 * listener registered for each plugin key; with no listener the event is dropped.
 */
package com.galdetix.host.library;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

public class Statistic {
    private static ConcurrentHashMap<String, OnStatisticListener> sMap = new ConcurrentHashMap<>();

    /**
     * A later listener for the same key replaces the earlier one; null listeners and empty keys
     * are ignored.
     */
    static void addOnStatisticListener(String pluginKey, OnStatisticListener onStatisticListener) {
        if (onStatisticListener != null && !TextUtils.isEmpty(pluginKey)) {
            sMap.put(pluginKey, onStatisticListener);
        }
    }

    static void removeOnStatisticListener(String pluginKey) {
        sMap.remove(pluginKey);
    }

    /**
     * 插件安装情况的上报
     *
     * @param pluginKey
     * @param event
     */
    public static void onInstallEvent(String pluginKey, String event) {
        OnStatisticListener listener = sMap.get(pluginKey);
        if (listener != null) {
            listener.onStatistic("host", "install", pluginKey, event);
        }
    }

    /**
     * 插件版本升级检查情况的上报
     *
     * @param pluginKey
     * @param event
     */
    public static void onCheckUpdateEvent(String pluginKey, String event) {
        OnStatisticListener listener = sMap.get(pluginKey);
        if (listener != null) {
            listener.onStatistic("host", "check", pluginKey, event);
        }
    }

    /**
     * 插件下载情况的上报
     *
     * @param pluginKey
     * @param event
     */
    public static void onDownloadEvent(String pluginKey, String event) {
        OnStatisticListener listener = sMap.get(pluginKey);
        if (listener != null) {
            listener.onStatistic("host", "download", pluginKey, event);
        }
    }

    /**
     * 插件统计事件的上报
     *
     * @param pluginKey
     * @param statisticKey
     */
    public static void onStatistic(String pluginKey, String statisticKey) {
        OnStatisticListener listener = sMap.get(pluginKey);
        if (listener != null) {
            // The key is the statistic key, an underscore, then the plugin key:
            // "event_install_success" for plugin "demo" becomes "event_install_success_demo".
            listener.onStatistic(statisticKey + "_" + pluginKey);
        }
    }
}
