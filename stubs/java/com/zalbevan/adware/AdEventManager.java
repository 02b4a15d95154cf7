// Stand-in for the ad plug-in (an ad service, not rebuilt): keeps the statistic events it is given.
package com.zalbevan.adware;

import com.zalbevan.protocol.ITrrsEventManager;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdEventManager implements ITrrsEventManager {
    public static final List<HashMap<String, Object>> POSTED = new CopyOnWriteArrayList<>();

    @Override
    public void postCommonTrrsEvent(HashMap<String, Object> argMap) {
        POSTED.add(argMap);
    }
}
