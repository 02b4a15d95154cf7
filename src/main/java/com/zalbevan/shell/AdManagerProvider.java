/*
 * Process-wide singleton mapping int channel ids to AdManagerConfig; configs go in through
 * createAdManager and ShellHostBridge reads them to answer the plugin's credential requests.
 */
package com.zalbevan.shell;

import android.app.Activity;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 每个三方广告渠道一个广告管理器。三方广告SDK是广告服务，不在此重建：管理器即该渠道初始化参数的记录，
 * 插件通过宿主桥接读取
 */
public class AdManagerProvider {
    private static final AdManagerProvider sInstance = new AdManagerProvider();
    /**
     * ConcurrentHashMap rejects null values, which is why createAdManager skips a null config; the
     * autoboxed int key is never null.
     */
    private final Map<Integer, AdManagerConfig> mAdManagers = new ConcurrentHashMap<>();

    private AdManagerProvider() {
    }

    public static AdManagerProvider getInstance() {
        return sInstance;
    }

    /**
     * Registering a channel again replaces its earlier config.
     */
    public void createAdManager(int channelId, AdManagerConfig config) {
        if (config != null) {
            mAdManagers.put(channelId, config);
        }
    }

    public AdManagerConfig getAdManager(int channelId) {
        return mAdManagers.get(channelId);
    }

    /**
     * 三方广告SDK声明的Activity：未接入任何三方SDK，没有
     */
    public static Set<Class<? extends Activity>> getActivityClasses() {
        // Returns a new, empty set on each call.
        return new HashSet<>();
    }
}
