/*
 * Entry point the plugin exposes for loading each ad format. Every load method takes a request
 * parameter or setting object; most also take a listener that receives the result or a CloudError,
 * while the two push loads take none. Fragment pause and resume notifications and
 * register/unregister calls for reward-video and splash listeners complete the surface.
 */
package com.zalbevan.protocol.sdk;

import android.app.Activity;
import android.content.Context;

import com.zalbevan.protocol.core.ICloudDraw;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudNative;
import com.zalbevan.protocol.sdk.banner.BannerAdListener;
import com.zalbevan.protocol.sdk.draw.IDrawParam;
import com.zalbevan.protocol.sdk.flow.INativePageParam;
import com.zalbevan.protocol.sdk.flow.INativeParam;
import com.zalbevan.protocol.sdk.flow.NativeExpressListener;
import com.zalbevan.protocol.sdk.flow.NativePageLoadListener;
import com.zalbevan.protocol.sdk.fullscreen.FullScreenVideoLoadListener;
import com.zalbevan.protocol.sdk.fullscreen.IFullScreenParam;
import com.zalbevan.protocol.sdk.interaction.IInteractionParam;
import com.zalbevan.protocol.sdk.interaction.InteractionLoadListener;
import com.zalbevan.protocol.sdk.interstitial.IInterstitialParam;
import com.zalbevan.protocol.sdk.interstitial.InterstitialLoadListener;
import com.zalbevan.protocol.sdk.push.IPushParam;
import com.zalbevan.protocol.sdk.rewardvideo.IRewardVideoRequestParam;
import com.zalbevan.protocol.sdk.rewardvideo.RewardVideoLoadListener;
import com.zalbevan.protocol.sdk.setting.IBannerSetting;
import com.zalbevan.protocol.sdk.setting.INativeExpressSetting;
import com.zalbevan.protocol.sdk.splash.ISplashRequestParam;
import com.zalbevan.protocol.sdk.splash.SplashLoadListener;

import java.util.List;

/**
 * 插件的广告加载入口
 */
public interface ILoadManager {
    String KEY = "load_manager";

    /**
     * Needs an Activity; the result arrives as a single banner View through
     * BannerAdListener.onLoad.
     */
    void loadBannerExpress(Activity activity, IBannerSetting setting, BannerAdListener listener);

    /**
     * Delivers a list of ICloudDraw; the shell's DrawLoadListener has exactly this listener type.
     */
    void loadDraw(IDrawParam param, ICloudLoadManager.CloudLoadListener<List<? extends ICloudDraw>> listener);

    /**
     * FullScreenVideoLoadListener.onLoad carries no ad object, only success.
     */
    void loadFullScreenVideo(IFullScreenParam param, FullScreenVideoLoadListener listener);

    /**
     * loadInApp and loadNotification share IPushParam and differ only in taking an Activity or a
     * Context; the only push callback in view, CloudPushLoadListener, comes from
     * IBizHostBridge.getPushLoadListener instead.
     */
    void loadInApp(Activity activity, IPushParam param);

    void loadInteraction(IInteractionParam param, InteractionLoadListener listener);

    void loadInterstitial(IInterstitialParam param, InterstitialLoadListener listener);

    /**
     * Delivers a list of ICloudNative; NativeLoadListener in the shell matches this type.
     */
    void loadNative(INativeParam param, ICloudLoadManager.CloudLoadListener<List<? extends ICloudNative>> listener);

    /**
     * Takes INativeExpressSetting, which does not extend ICloudLoadParam but repeats its ad
     * position id and size getters.
     */
    void loadNativeExpress(Activity activity, INativeExpressSetting setting, NativeExpressListener listener);

    /**
     * NativePageRequestParam in the shell builds a parameter of this type.
     */
    void loadNativePage(INativePageParam param, NativePageLoadListener listener);

    void loadNotification(Context context, IPushParam param);

    void loadRewardVideo(IRewardVideoRequestParam param, RewardVideoLoadListener listener);

    /**
     * The Activity, container and timeout all travel inside the parameter rather than as separate
     * arguments.
     */
    void loadSplash(ISplashRequestParam param, SplashLoadListener listener);

    /**
     * Screen lifecycle notifications keyed by a screen name; they carry no listener.
     */
    void onFragmentPause(Context context, String screen);

    void onFragmentResume(Context context, String screen);

    /**
     * Long-lived reward-video and splash listeners are registered here, apart from the per-call
     * listener; interstitial, full-screen and native-page listeners instead reach the plugin as
     * lists from IBizHostBridge.
     */
    void registerRewardVideoLoadListener(RewardVideoLoadListener listener);

    void registerSplashLoadListener(SplashLoadListener listener);

    void unregisterRewardVideoLoadListener(RewardVideoLoadListener listener);

    void unregisterSplashLoadListener(SplashLoadListener listener);
}
