/*
 * Push configuration: names the home Activity class as a String.
 */
package com.zalbevan.protocol.sdk.setting;

/**
 * 推送配置
 */
public interface IPushSetting {
    String getHomeActivityClass();
}
