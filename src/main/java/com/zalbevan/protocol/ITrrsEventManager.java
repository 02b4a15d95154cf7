/*
 * Posts one statistics event as a map; PluginStatisticListener builds such maps.
 */
package com.zalbevan.protocol;

import java.util.HashMap;

/**
 * 插件的统计事件上报
 */
public interface ITrrsEventManager {
    String KEY = "trrs_event_manager";

    void postCommonTrrsEvent(HashMap<String, Object> argMap);
}
