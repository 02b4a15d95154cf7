/*
 * Splash request: the Activity and container the ad is shown in, plus a timeout given as a long.
 */
package com.zalbevan.protocol.sdk.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.zalbevan.protocol.core.ICloudLoadParam;

/**
 * 开屏广告请求参数，容器尺寸即模板尺寸
 */
public interface ISplashRequestParam extends ICloudLoadParam {
    Activity getActivity();

    ViewGroup getContainer();

    long getTimeout();
}
