/*
 * Callbacks for a splash ad's load, presentation, show, click, countdown ticks with milliseconds
 * left, close and error.
 */
package com.zalbevan.protocol.sdk.splash;

import com.zalbevan.protocol.core.CloudError;

/**
 * 开屏广告加载监听
 */
public interface SplashLoadListener {
    void onLoad(ISplash splash);

    void onPresent();

    void onShow();

    void onClick();

    void onTick(long millisUntilFinished);

    void onClose();

    void onError(CloudError error);
}
