/*
 * Holds one process-wide PluginClient that the shell sets and PluginLoadState reads; login and
 * logout forward to the plugin through BizPluginBridgeProxy.
 */
package com.zalbevan.shell;

import com.galdetix.host.library.PluginClient;

/**
 * 持有广告插件的PluginClient，壳的各代理从这里取插件桥接
 */
public class PluginClientProvider {
    /**
     * volatile makes a value set on one thread visible to readers on others; before any set,
     * getPluginClient returns null.
     */
    private static volatile PluginClient sPluginClient;

    public static void setPluginClient(PluginClient pluginClient) {
        sPluginClient = pluginClient;
    }

    public static PluginClient getPluginClient() {
        return sPluginClient;
    }

    public static void login(String screen, boolean longLive) {
        BizPluginBridgeProxy.getInstance().login(screen, longLive);
    }

    public static void logout() {
        BizPluginBridgeProxy.getInstance().logout();
    }
}
