// Stand-in for the ad plug-in (an ad service, not rebuilt): the entry the host library loads by name.
// It hands out the plug-in's bridges by key.
package com.galdetix.plugin.library;

import com.galdetix.plugin.api.IBridgeProvider;
import com.galdetix.plugin.api.plugin.IPluginCheckBridge;
import com.galdetix.plugin.api.plugin.IPluginComponentBridgeFactory;
import com.galdetix.plugin.api.plugin.IPluginSetupBridge;
import com.zalbevan.protocol.IBizPluginBridge;
import com.zalbevan.protocol.ITrrsEventManager;
import com.zalbevan.protocol.sdk.ILoadManager;
import com.zalbevan.adware.AdBizBridge;
import com.zalbevan.adware.AdEventManager;
import com.zalbevan.adware.AdLoadManager;
import com.zalbevan.adware.PluginComponents;
import com.zalbevan.adware.PluginSetup;

import java.util.HashMap;
import java.util.Map;

public class PluginBridgeProvider implements IBridgeProvider {
    private static final PluginBridgeProvider sInstance = new PluginBridgeProvider();
    private final Map<String, Object> mBridges = new HashMap<>();

    private PluginBridgeProvider() {
        mBridges.put(IPluginCheckBridge.KEY, (IPluginCheckBridge) () -> "success");
        mBridges.put(IPluginSetupBridge.KEY, PluginSetup.get());
        mBridges.put(IPluginComponentBridgeFactory.KEY, new PluginComponents());
        mBridges.put(ILoadManager.KEY, new AdLoadManager());
        mBridges.put(IBizPluginBridge.KEY, new AdBizBridge());
        mBridges.put(ITrrsEventManager.KEY, new AdEventManager());
    }

    public static PluginBridgeProvider getInstance() {
        return sInstance;
    }

    @Override
    public <T> T getBridge(String key, Class<T> clazz) {
        Object bridge = mBridges.get(key);
        return clazz.isInstance(bridge) ? clazz.cast(bridge) : null;
    }
}
