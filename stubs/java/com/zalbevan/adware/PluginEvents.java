// Stand-in for the ad plug-in (an ad service, not rebuilt): what the host asked of it, in order.
package com.zalbevan.adware;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PluginEvents {
    public static final List<String> EVENTS = new CopyOnWriteArrayList<>();
}
