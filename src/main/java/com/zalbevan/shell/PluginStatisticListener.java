/*
 * Turns statistics callbacks from the plugin host library into maps posted through
 * TrrsEventManagerProxy, adding to each map the channel given at construction.
 */
package com.zalbevan.shell;

import com.galdetix.host.library.OnStatisticListener;

import java.util.HashMap;

/**
 * 把插件宿主库的安装、检查更新、下载事件连同渠道交给插件的统计
 */
public class PluginStatisticListener implements OnStatisticListener {
    private final String mChannel;
    private final TrrsEventManagerProxy mTrrsEventManager = new TrrsEventManagerProxy();

    public PluginStatisticListener(String channel) {
        mChannel = channel;
    }

    /**
     * Detailed form fills five keys; e.g. onStatistic with "install", "done", "p1" and "ok" posts
     * category, action, pluginKey and event with those values, plus channel.
     */
    @Override
    public void onStatistic(String category, String action, String pluginKey, String event) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("category", category);
        map.put("action", action);
        map.put("pluginKey", pluginKey);
        map.put("event", event);
        map.put("channel", mChannel);
        mTrrsEventManager.postCommonTrrsEvent(map);
    }

    /**
     * Short form: the key goes under "event", the same field the detailed form uses, so only event
     * and channel are set.
     */
    @Override
    public void onStatistic(String statisticKey) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("event", statisticKey);
        map.put("channel", mChannel);
        mTrrsEventManager.postCommonTrrsEvent(map);
    }
}
