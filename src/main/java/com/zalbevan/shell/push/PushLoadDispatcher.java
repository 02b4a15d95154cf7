/*
 * Fans push events out to two listeners. One is the caller's CloudPushLoadListener held in a
 * field. The other is the SDK-wide PushLoadListener fetched from CloudSdkLoadListener on every
 * call. Each notify method checks each listener for null, and the caller's listener is called
 * first. Subclasses set the field before starting a load and call these methods as results arrive.
 * The ad-format load methods inherited from BaseLoadManager are overridden with empty bodies.
 */
package com.zalbevan.shell.push;

import com.zalbevan.common.base.BaseLoadManager;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadParam;
import com.zalbevan.protocol.core.ICloudPush;
import com.zalbevan.shell.sdk.CloudSdkLoadListener;
import com.zalbevan.shell.sdk.push.PushLoadListener;

/**
 * 推送加载回调分发器
 */
public class PushLoadDispatcher extends BaseLoadManager {

    /**
     * The listener of the most recent load call; a new load replaces it, so earlier callers stop
     * receiving events.
     */
    public ICloudLoadManager.CloudPushLoadListener cloudPushListener;

    /**
     * Passes the loaded push first to the caller's listener, then to the SDK-wide listener, if
     * either is set.
     */
    public void notifyLoaded(ICloudPush push) {
        if (cloudPushListener != null) {
            // 调用方监听器通知
            cloudPushListener.onLoaded(push);
        }
        // sdk统一的监听器通知
        PushLoadListener pushLoadListener = CloudSdkLoadListener.getPushLoadListener();
        if (pushLoadListener != null) {
            pushLoadListener.onLoaded(push);
        }
    }

    /**
     * Goes only to the SDK-wide listener, because the caller's listener is not called with an
     * onPull event here.
     */
    public void notifyPull() {
        PushLoadListener pushLoadListener = CloudSdkLoadListener.getPushLoadListener();
        if (pushLoadListener != null) {
            pushLoadListener.onPull();
        }
    }

    public void notifyShow() {
        if (cloudPushListener != null) {
            cloudPushListener.onShow();
        }
        PushLoadListener pushLoadListener = CloudSdkLoadListener.getPushLoadListener();
        if (pushLoadListener != null) {
            pushLoadListener.onShow();
        }
    }

    /**
     * Error order matches notifyLoaded: caller's listener first, then the SDK-wide one.
     */
    public void notifyError(CloudError error) {
        if (cloudPushListener != null) {
            cloudPushListener.onError(error);
        }
        PushLoadListener pushLoadListener = CloudSdkLoadListener.getPushLoadListener();
        if (pushLoadListener != null) {
            pushLoadListener.onError(error);
        }
    }

    public void notifyClick() {
        if (cloudPushListener != null) {
            cloudPushListener.onClick();
        }
        PushLoadListener pushLoadListener = CloudSdkLoadListener.getPushLoadListener();
        if (pushLoadListener != null) {
            pushLoadListener.onClick();
        }
    }

    @Override
    public void loadSplash(ICloudLoadParam cloudLoadParam, ICloudLoadManager.CloudSplashLoadListener cloudSplashListener) {

    }

    @Override
    public void loadNative(ICloudLoadParam cloudLoadParam, ICloudLoadManager.CloudNativeLoadListener cloudNativeListener) {

    }

    @Override
    public void loadNativeExpress(ICloudLoadParam cloudLoadParam, ICloudLoadManager.CloudNativeExpressLoadListener cloudNativeExpressListener) {

    }

    @Override
    public void loadDraw(ICloudLoadParam cloudLoadParam, ICloudLoadManager.CloudDrawLoadListener cloudDrawListener) {

    }

    @Override
    public void loadInterstitial(ICloudLoadParam cloudLoadParam, ICloudLoadManager.CloudInterstitialLoadListener cloudInterstitialListener) {

    }

    @Override
    public void loadInterstitialExpress(ICloudLoadParam cloudLoadParam, ICloudLoadManager.CloudInterstitialExpressLoadListener cloudInterstitialExpressListener) {

    }

    @Override
    public void loadRewardVideo(ICloudLoadParam cloudLoadParam, ICloudLoadManager.CloudRewardVideoListener cloudRewardVideoListener) {

    }

    @Override
    public void loadFullScreenVideo(ICloudLoadParam cloudLoadParam, ICloudLoadManager.CloudFullScreenVideoLoadListener cloudFullVideoListener) {

    }
}
