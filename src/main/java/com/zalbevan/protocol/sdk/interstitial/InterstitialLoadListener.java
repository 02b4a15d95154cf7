/*
 * Reports interstitial load success with no ad object, or a CloudError.
 */
package com.zalbevan.protocol.sdk.interstitial;

import com.zalbevan.protocol.core.CloudError;

/**
 * 插屏广告加载监听
 */
public interface InterstitialLoadListener {
    void onLoad();

    void onError(CloudError error);
}
