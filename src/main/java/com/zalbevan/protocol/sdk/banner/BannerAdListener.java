/*
 * Receives a banner load outcome: the ready banner View, or a CloudError.
 */
package com.zalbevan.protocol.sdk.banner;

import android.view.View;
import com.zalbevan.protocol.core.CloudError;

/**
 * Banner模板广告加载监听
 */
public interface BannerAdListener {
    void onLoad(View bannerView);

    void onError(CloudError error);
}
