/*
 * Receives monitoring events, either split into four fields or as a single key.
 */
package com.galdetix.host.library;

/**
 * 插件安装、检查更新、下载情况的监控回调
 */
public interface OnStatisticListener {
    void onStatistic(String category, String action, String pluginKey, String event);

    void onStatistic(String statisticKey);
}
