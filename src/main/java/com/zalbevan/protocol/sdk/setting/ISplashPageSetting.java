package com.zalbevan.protocol.sdk.setting;

/**
 * 开屏页配置
 */
public interface ISplashPageSetting {
}
