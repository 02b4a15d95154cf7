/*
 * Adds two boolean callbacks to splash loading: a custom skip button and double splash.
 */
package com.zalbevan.protocol.sdk.splash;

/**
 * 开屏广告加载监听，含扩展回调
 */
public interface SplashLoadExpandListener extends SplashLoadListener {
    void onCustomSkipButton(boolean isCustomSkipButton);

    void onDoubleSplash(boolean isDoubleSplash);
}
