/*
 * Gives, as an int rather than a boolean, whether the app list may be read.
 */
package com.zalbevan.protocol.sdk.setting;

/**
 * 敏感信息配置
 */
public interface ISensitiveSetting {
    int canGetAppList();
}
