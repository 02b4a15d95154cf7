package com.zalbevan.protocol.sdk.setting;

/**
 * 落地页配置
 */
public interface ILandingPageSetting {
}
