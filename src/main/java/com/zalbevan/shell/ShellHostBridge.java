/*
 * Implements the host bridge by delegation: identity and config come from the SdkConfig given at
 * construction, listener lists from AdListenerRegistry's static lists, the push listener from
 * CloudSdkLoadListener, and third-party credentials from AdManagerProvider by channel. It keeps no
 * copies, so later changes in those sources reach the plugin on its next call.
 */
package com.zalbevan.shell;

import com.zalbevan.protocol.IBizHostBridge;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.sdk.flow.NativePageLoadListener;
import com.zalbevan.protocol.sdk.fullscreen.FullScreenVideoLoadListener;
import com.zalbevan.protocol.sdk.interstitial.InterstitialLoadListener;
import com.zalbevan.protocol.sdk.setting.ISettingBridge;
import com.zalbevan.shell.sdk.CloudSdkLoadListener;

import java.util.List;

/**
 * 壳交给插件的宿主桥接：SDK配置、SDK设置、接入方注册的监听器、三方广告渠道的应用信息
 */
public class ShellHostBridge implements IBizHostBridge {
    private final SdkConfig mSdkConfig;
    /**
     * One settings bridge per host bridge, created with the instance and returned on every
     * getSettingBridge call.
     */
    private final ISettingBridge mSettingBridge = new SettingBridgeImpl();

    public ShellHostBridge(SdkConfig sdkConfig) {
        mSdkConfig = sdkConfig;
    }

    @Override
    public String getAppId() {
        return mSdkConfig.getAppId();
    }

    @Override
    public String getAppChannelId() {
        // Null until SdkConfig.setAppChannelId has run.
        return mSdkConfig.getAppChannelId();
    }

    @Override
    public String getConfig() {
        return mSdkConfig.getConfig();
    }

    @Override
    public ISettingBridge getSettingBridge() {
        return mSettingBridge;
    }

    /**
     * Returns the registry's live list, so the plugin sees listeners registered after this bridge
     * was created.
     */
    @Override
    public List<InterstitialLoadListener> getInterstitialLoadListeners() {
        return AdListenerRegistry.getInterstitialListeners();
    }

    @Override
    public List<FullScreenVideoLoadListener> getFullScreenVideoLoadListeners() {
        return AdListenerRegistry.getFullScreenVideoListeners();
    }

    @Override
    public List<NativePageLoadListener> getNativePageLoadListeners() {
        return AdListenerRegistry.getNativePageListeners();
    }

    @Override
    public ICloudLoadManager.CloudPushLoadListener getPushLoadListener() {
        return CloudSdkLoadListener.getPushLoadListener();
    }

    @Override
    public String getThirdAppId(int channelId) {
        // An unregistered channel yields null; e.g. getThirdAppId(3) with nothing stored for 3
        // returns null instead of throwing.
        AdManagerConfig config = AdManagerProvider.getInstance().getAdManager(channelId);
        return config == null ? null : config.getAppId();
    }

    @Override
    public String getThirdAppKey(int channelId) {
        // Same lookup as getThirdAppId; each call queries the provider again.
        AdManagerConfig config = AdManagerProvider.getInstance().getAdManager(channelId);
        return config == null ? null : config.getAppKey();
    }
}
