/*
 * Receives an interaction ad load: the ad's View, or a CloudError.
 */
package com.zalbevan.protocol.sdk.interaction;

import android.view.View;
import com.zalbevan.protocol.core.CloudError;

/**
 * 互动广告加载监听
 */
public interface InteractionLoadListener {
    void onLoad(View interactionView);

    void onError(CloudError error);
}
