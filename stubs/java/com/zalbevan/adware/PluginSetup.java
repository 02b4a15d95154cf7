// Stand-in for the ad plug-in (an ad service, not rebuilt): keeps what the host hands it at setup.
package com.zalbevan.adware;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.galdetix.plugin.api.plugin.IPluginSetupBridge;

import java.util.concurrent.ConcurrentHashMap;

public class PluginSetup implements IPluginSetupBridge {
    private static final PluginSetup sInstance = new PluginSetup();
    private final ConcurrentHashMap<String, Object> mHostBridges = new ConcurrentHashMap<>();
    private Bundle mHostInfo;
    private Context mPluginContext;
    private Application mHostApplication;

    public static PluginSetup get() {
        return sInstance;
    }

    @Override
    public void setupPlugin(Bundle bundle, Context pluginContext, Application hostApplication) {
        mHostInfo = bundle;
        mPluginContext = pluginContext;
        mHostApplication = hostApplication;
    }

    @Override
    public void putHostBridge(String key, Object bridge) {
        mHostBridges.put(key, bridge);
    }

    public <T> T getHostBridge(String key, Class<T> clazz) {
        Object bridge = mHostBridges.get(key);
        return clazz.isInstance(bridge) ? clazz.cast(bridge) : null;
    }

    public Bundle getHostInfo() {
        return mHostInfo;
    }

    public Context getPluginContext() {
        return mPluginContext;
    }

    public Application getHostApplication() {
        return mHostApplication;
    }
}
