/*
 * Forwards a common event's argument map to the plugin's ITrrsEventManager, looking up the plugin
 * client and bridge afresh on every call instead of caching them; if either is unavailable, the
 * event is silently dropped.
 */
package com.zalbevan.shell;

import com.zalbevan.protocol.ITrrsEventManager;
import com.galdetix.host.library.PluginClient;

import java.util.HashMap;

public class TrrsEventManagerProxy implements ITrrsEventManager {

    @Override
    public void postCommonTrrsEvent(HashMap<String, Object> argMap) {
        PluginClient pluginClient = PluginClientProvider.getPluginClient();
        if (pluginClient != null) {
            ITrrsEventManager iTrrsEventManager = pluginClient.obtainPluginBridge(ITrrsEventManager.KEY, ITrrsEventManager.class);
            if(iTrrsEventManager != null) {
                iTrrsEventManager.postCommonTrrsEvent(argMap);
            }
        }
    }
}
