/*
 * Reports full-screen video load success with no ad object, or a CloudError.
 */
package com.zalbevan.protocol.sdk.fullscreen;

import com.zalbevan.protocol.core.CloudError;

/**
 * 全屏视频广告加载监听
 */
public interface FullScreenVideoLoadListener {
    void onLoad();

    void onError(CloudError error);
}
