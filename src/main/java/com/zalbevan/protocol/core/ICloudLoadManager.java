/*
 * Nests two callback types: a generic loaded result or CloudError, and push-ad shown or
 * CloudError.
 */
package com.zalbevan.protocol.core;

/**
 * 广告加载回调的定义
 */
public interface ICloudLoadManager {

    interface CloudLoadListener<T> {
        void onLoaded(T t);

        void onError(CloudError error);
    }

    interface CloudPushLoadListener {
        void onShow();

        void onError(CloudError error);
    }
}
