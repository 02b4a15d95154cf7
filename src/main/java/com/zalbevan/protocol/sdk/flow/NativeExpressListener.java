/*
 * Receives a feed express load: a list of ready ad Views, or a CloudError.
 */
package com.zalbevan.protocol.sdk.flow;

import android.view.View;

import com.zalbevan.protocol.core.CloudError;

import java.util.List;

/**
 * 信息流模板广告加载监听
 */
public interface NativeExpressListener {
    void onLoad(List<View> expressViews);

    void onError(CloudError error);
}
