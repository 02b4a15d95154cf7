/*
 * Reports reward video load success with no ad object, or a CloudError.
 */
package com.zalbevan.protocol.sdk.rewardvideo;

import com.zalbevan.protocol.core.CloudError;

/**
 * 激励视频广告加载监听
 */
public interface RewardVideoLoadListener {
    void onLoad();

    void onError(CloudError error);
}
