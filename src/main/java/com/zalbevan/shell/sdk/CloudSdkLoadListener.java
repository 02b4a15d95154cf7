package com.zalbevan.shell.sdk;

import com.zalbevan.protocol.sdk.flow.NativePageLoadListener;
import com.zalbevan.protocol.sdk.fullscreen.FullScreenVideoLoadListener;
import com.zalbevan.protocol.sdk.interstitial.InterstitialLoadListener;
import com.zalbevan.protocol.sdk.rewardvideo.RewardVideoLoadListener;
import com.zalbevan.protocol.sdk.splash.SplashLoadListener;
import com.zalbevan.shell.AdListenerRegistry;
import com.zalbevan.shell.ShellLoadManager;
import com.zalbevan.shell.sdk.push.PushLoadListener;

/**
 * 广告加载监听管理类
 */
public final class CloudSdkLoadListener {

    /**
     * Only one push listener is held. Registering replaces the previous one, and unregistering
     * sets it to null.
     */
    private static PushLoadListener sPushLoadListener;

    /**
     * Static helpers only; never instantiated.
     */
    private CloudSdkLoadListener() {

    }

    /**
     * 设置 推送加载监听器
     *
     * @param loadListener 推送加载监听器
     */
    public static void registerPushLoadListener(PushLoadListener loadListener) {
        sPushLoadListener = loadListener;
    }

    public static PushLoadListener getPushLoadListener() {
        return sPushLoadListener;
    }

    /**
     * Clears whichever listener is held, no matter who registered it.
     */
    public static void unregisterPushLoadListener() {
        sPushLoadListener = null;
    }

    /**
     * 设置 开屏加载监听器
     * @param splashLoadListener    开屏加载监听器
     */
    public static void registerSplashLoadListener(SplashLoadListener splashLoadListener){
        // Splash and reward video listeners go through the ShellLoadManager singleton.
        // Interstitial, full-screen video and native page listeners go through AdListenerRegistry
        // instead.
        ShellLoadManager.getInstance().registerSplashLoadListener(splashLoadListener);
    }

    /**
     * 移除 开屏加载监听器
     * @param splashLoadListener     开屏加载监听器
     */
    public static void unregisterSplashLoadListener(SplashLoadListener splashLoadListener){
        ShellLoadManager.getInstance().unregisterSplashLoadListener(splashLoadListener);
    }

    /**
     * 设置 插屏广告加载监听器
     * @param interstitialLoadListener      插屏广告加载监听器
     */
    public static void registerInterstitialLoadListener(InterstitialLoadListener interstitialLoadListener){
        AdListenerRegistry.register(interstitialLoadListener);
    }

    /**
     * 移除 插屏广告加载监听器
     * @param interstitialLoadListener      插屏广告加载监听器
     */
    public static void unregisterInterstitialLoadListener(InterstitialLoadListener interstitialLoadListener){
        AdListenerRegistry.unregister(interstitialLoadListener);
    }

    /**
     * 设置 激励视频加载监听器
     * @param rewardVideoLoadListener     激励视频加载监听器
     */
    public static void registerRewardVideoLoadListener(RewardVideoLoadListener rewardVideoLoadListener){
        ShellLoadManager.getInstance().registerRewardVideoLoadListener(rewardVideoLoadListener);
    }

    /**
     * 移除 激励视频加载监听器
     * @param rewardVideoLoadListener    激励视频加载监听器
     */
    public static void unregisterRewardVideoLoadListener(RewardVideoLoadListener rewardVideoLoadListener){
        ShellLoadManager.getInstance().unregisterRewardVideoLoadListener(rewardVideoLoadListener);
    }

    /**
     * 设置 全屏视频加载监听器
     * @param fullScreenVideoLoadListener     全屏视频加载监听器
     */
    public static void registerFullScreenVideoLoadListener(FullScreenVideoLoadListener fullScreenVideoLoadListener){
        AdListenerRegistry.register(fullScreenVideoLoadListener);
    }

    /**
     * 移除 全屏视频加载监听器
     * @param fullScreenVideoLoadListener    全屏视频加载监听器
     */
    public static void unregisterFullScreenVideoLoadListener(FullScreenVideoLoadListener fullScreenVideoLoadListener){
        AdListenerRegistry.unregister(fullScreenVideoLoadListener);
    }

    /**
     * 设置 原生页广告加载监听器
     * @param nativePageLoadListener    原生页广告加载监听器
     */
    public static void registerNativePageLoadListener(NativePageLoadListener nativePageLoadListener){
        AdListenerRegistry.register(nativePageLoadListener);
    }

    /**
     * 移除 原生页广告加载监听器
     * @param nativePageLoadListener    原生页广告加载监听器
     */
    public static void unregisterNativePageLoadListener(NativePageLoadListener nativePageLoadListener){
        AdListenerRegistry.unregister(nativePageLoadListener);
    }



}
