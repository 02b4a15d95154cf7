/*
 * Forwards deep-link dispatch, activity-start interception, splash-state sync, login and logout to
 * an IBizPluginBridge fetched from the plugin client, and does nothing or returns false while no
 * bridge has been obtained. getInstance creates one shared proxy with double-checked locking on
 * the volatile instance. On every call it also retries fetching the bridge if it is still null;
 * the forwarding methods never fetch it themselves.
 */
package com.zalbevan.shell;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zalbevan.protocol.IBizPluginBridge;
import com.galdetix.host.library.PluginClient;

public class BizPluginBridgeProxy implements IBizPluginBridge {

    private BizPluginBridgeProxy() {
    }

    private static volatile BizPluginBridgeProxy instance;
    /**
     * Shared by all callers; once non-null it is kept for the rest of the process, since nothing
     * here clears it.
     */
    private static IBizPluginBridge bridge;

    private static void initBridge() {
        if (bridge == null) {
            PluginClient pluginClient = PluginClientProvider.getPluginClient();
            if (pluginClient != null) {
                bridge = pluginClient.obtainPluginBridge(IBizPluginBridge.KEY, IBizPluginBridge.class);
            }
        }
    }

    public static BizPluginBridgeProxy getInstance() {
        if (instance == null) {
            synchronized (BizPluginBridgeProxy.class) {
                if (instance == null) {
                    instance = new BizPluginBridgeProxy();
                }
            }
        }
        //确保拿到的是有效的bridge
        initBridge();
        return instance;
    }

    @Override
    public boolean dispatchDeepLink(Activity activity, Uri uri) {
        if (bridge != null) {
            return bridge.dispatchDeepLink(activity, uri);
        }
        // Without a bridge the call reports false.
        return false;
    }

    @Override
    public void interceptStartActivity(Intent intent) {
        if (bridge != null) {
            bridge.interceptStartActivity(intent);
        }
    }

    @Override
    public void syncExSplashState(boolean isSuccess,String reason) {
        if (bridge != null) {
            bridge.syncExSplashState(isSuccess,reason);
        }
    }

    @Override
    public void login(String screen, boolean longLive) {
        if (bridge != null) {
            bridge.login(screen, longLive);
        }
    }

    @Override
    public void logout() {
        if (bridge != null) {
            bridge.logout();
        }
    }

}
