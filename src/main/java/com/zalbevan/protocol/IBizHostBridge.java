/*
 * Defines what the shell hands the plugin: app identity, a raw config string, the settings bridge,
 * listener lists registered by the integrating app, a push-ad listener, and per-channel
 * third-party app credentials. ShellHostBridge implements it by delegating each getter to
 * shell-side holders.
 */
package com.zalbevan.protocol;

import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.sdk.flow.NativePageLoadListener;
import com.zalbevan.protocol.sdk.fullscreen.FullScreenVideoLoadListener;
import com.zalbevan.protocol.sdk.interstitial.InterstitialLoadListener;
import com.zalbevan.protocol.sdk.setting.ISettingBridge;

import java.util.List;

/**
 * 宿主（壳）交给插件的业务桥接：配置、设置、注册的监听器、三方广告应用信息
 */
public interface IBizHostBridge {
    String KEY = "biz_host_bridge";

    String getAppId();

    String getAppChannelId();

    String getConfig();

    ISettingBridge getSettingBridge();

    List<InterstitialLoadListener> getInterstitialLoadListeners();

    List<FullScreenVideoLoadListener> getFullScreenVideoLoadListeners();

    List<NativePageLoadListener> getNativePageLoadListeners();

    ICloudLoadManager.CloudPushLoadListener getPushLoadListener();

    /**
     * In ShellHostBridge, the answer comes from AdManagerProvider and is null for a channel with
     * no stored config.
     */
    String getThirdAppId(int channelId);

    String getThirdAppKey(int channelId);
}
