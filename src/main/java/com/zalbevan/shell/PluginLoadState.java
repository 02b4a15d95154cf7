/*
 * Reports a first plugin load by asking the stored PluginClient; returns false while no client is
 * set.
 */
package com.zalbevan.shell;

import com.galdetix.host.library.PluginClient;

/**
 * 插件加载状态
 */
public class PluginLoadState {

    /**
     * 是否首次加载插件（未安装过或宿主版本变化后首次安装）
     */
    public static boolean isPluginFirstLoad() {
        PluginClient pluginClient = PluginClientProvider.getPluginClient();
        return pluginClient != null && pluginClient.isFirstInstall();
    }
}
