/*
 * Immutable record of one third-party ad channel's init parameters, assembled with AdConfigBuilder
 * and stored per channel by AdManagerProvider. Only appId, appKey and shieldAuthIds have getters,
 * and ShellHostBridge reads appId and appKey when the plugin asks for a channel's credentials.
 */
package com.zalbevan.shell;

import android.content.Context;

import java.util.List;

/**
 * 三方广告渠道的初始化参数
 */
public class AdManagerConfig {
    private final Context context;
    private final boolean debug;
    private final String appId;
    private final String appKey;
    private final String appName;
    private final int channelId;
    private final List<Integer> shieldAuthIds;

    /**
     * Copies each builder field once, so setter calls made on the builder later do not change this
     * config; shieldAuthIds is the same List reference, so changes to that list still show
     * through.
     */
    private AdManagerConfig(AdConfigBuilder builder) {
        this.context = builder.context;
        this.debug = builder.debug;
        this.appId = builder.appId;
        this.appKey = builder.appKey;
        this.appName = builder.appName;
        this.channelId = builder.channelId;
        this.shieldAuthIds = builder.shieldAuthIds;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public List<Integer> getShieldAuthIds() {
        return shieldAuthIds;
    }

    /**
     * Unset fields keep Java defaults: null for objects, false for debug and 0 for channelId;
     * build accepts any combination without checks.
     */
    public static class AdConfigBuilder {
        private Context context;
        private boolean debug;
        private String appId;
        private String appKey;
        private String appName;
        private int channelId;
        private List<Integer> shieldAuthIds;

        public AdConfigBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public AdConfigBuilder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public AdConfigBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public AdConfigBuilder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public AdConfigBuilder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        /**
         * This channelId is only stored in the config; AdManagerProvider keys its map by the
         * separate channelId passed to createAdManager, so the two can differ.
         */
        public AdConfigBuilder setChannelId(int channelId) {
            this.channelId = channelId;
            return this;
        }

        public AdConfigBuilder setShieldAuthIds(List<Integer> shieldAuthIds) {
            this.shieldAuthIds = shieldAuthIds;
            return this;
        }

        /**
         * Each call returns a new config, so one builder can yield several configs, e.g. build,
         * then setAppKey with another key, then build again.
         */
        public AdManagerConfig build() {
            return new AdManagerConfig(this);
        }
    }
}
