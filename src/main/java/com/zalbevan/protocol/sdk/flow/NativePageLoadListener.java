/*
 * Receives a native page load: the page View, or a CloudError.
 */
package com.zalbevan.protocol.sdk.flow;

import android.view.View;
import com.zalbevan.protocol.core.CloudError;

/**
 * 原生页广告加载监听
 */
public interface NativePageLoadListener {
    void onLoad(View pageView);

    void onError(CloudError error);
}
