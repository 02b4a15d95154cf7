/*
 * Holds the SDK-wide values ShellHostBridge passes to the plugin: appId, jarChannel and config are
 * fixed at construction, while appChannelId and the host version fields are set afterwards.
 */
package com.zalbevan.shell;

/**
 * SDK全局配置：assets中cloud_ad_config.json合并初始化参数后的结果
 */
public class SdkConfig {
    private final String appId;
    private final String jarChannel;
    /**
     * Raw config string, returned unchanged by ShellHostBridge.getConfig.
     */
    private final String config;
    /**
     * Null until setAppChannelId runs, since the field has no initializer.
     */
    private String appChannelId;
    private int hostVersionCode;
    private String hostVersionName;

    public SdkConfig(String appId, String jarChannel, String config) {
        this.appId = appId;
        this.jarChannel = jarChannel;
        this.config = config;
    }

    public String getAppId() {
        return appId;
    }

    public String getJarChannel() {
        return jarChannel;
    }

    public String getConfig() {
        return config;
    }

    public String getAppChannelId() {
        return appChannelId;
    }

    /**
     * Mutable after construction, so the host bridge reports whatever value is current when the
     * plugin asks.
     */
    public void setAppChannelId(String appChannelId) {
        this.appChannelId = appChannelId;
    }

    public void setHostVersionCode(int hostVersionCode) {
        this.hostVersionCode = hostVersionCode;
    }

    public void setHostVersionName(String hostVersionName) {
        this.hostVersionName = hostVersionName;
    }
}
