package com.zalbevan.protocol.sdk.splash;

/**
 * 开屏广告
 */
public interface ISplash {
}
