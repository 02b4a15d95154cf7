/*
 * Routes ad load requests and lifecycle notifications to an ILoadManager fetched from the plugin
 * client, and relays SDK initialization results to one registered callback. A single instance is
 * created eagerly; getInstance retries fetching the bridge whenever it is still null, and no other
 * method fetches it. Splash loading never touches the bridge here and goes through a new
 * SplashManager. Without a bridge, every other load call that takes a listener logs a warning and
 * reports CloudError -20000 to that listener if it is non-null. Calls with no result path (in-app,
 * notification, fragment pause and resume, listener registration) are silently skipped.
 */
package com.zalbevan.shell;

import android.app.Activity;
import android.content.Context;

import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudDraw;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudNative;
import com.zalbevan.protocol.sdk.ILoadManager;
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
import com.zalbevan.shell.sdk.CloudSdk;
import com.zalbevan.shell.sdk.splash.SplashManager;
import com.zalbevan.shell.util.LogUtil;
import com.galdetix.host.library.PluginClient;

import java.util.List;

public class ShellLoadManager implements ILoadManager, CloudSdk.InitializeCallBack {

    private ShellLoadManager() {}

    /**
     * Built at class load, so getInstance needs no locking; only the bridge is filled in lazily.
     */
    private static final ShellLoadManager instance = new ShellLoadManager();

    /**
     * Static and returned by getBridge; stays null until PluginClientProvider returns a client
     * that yields a bridge, and is never cleared afterwards.
     */
    private static ILoadManager bridge;
    /**
     * Single relay target for onSuccess and onFailed; while it is null, both results are dropped.
     */
    private CloudSdk.InitializeCallBack initCallBack;

    /**
     * Skips the lookup once a bridge is held, so the plugin client is only queried while the
     * bridge is still missing.
     */
    private static void initBridge() {
        if(bridge == null) {
            PluginClient pluginClient = PluginClientProvider.getPluginClient();
            if (pluginClient != null) {
                bridge = pluginClient.obtainPluginBridge(ILoadManager.KEY,ILoadManager.class);
            }
        }
    }
    /**
     * This is the only place the bridge lookup is retried, so a missing bridge stays missing until
     * getInstance is called again.
     */
    public static ShellLoadManager getInstance() {
        //确保拿到的是有效的bridge
        initBridge();
        return instance;
    }

    /**
     * May return null when no bridge could be fetched at the last getInstance call; callers must
     * check before use.
     */
    public ILoadManager getBridge() {
        return bridge;
    }

    @Override
    public void loadBannerExpress(Activity activity, IBannerSetting iBannerSetting, BannerAdListener bannerAdListener) {
        if (bridge != null) {
            bridge.loadBannerExpress(activity, iBannerSetting, bannerAdListener);
        } else {
            LogUtil.w("Banner广告请求失败，失败原因：SDK初始化失败，请检查SDK初始化逻辑");
            if (bannerAdListener != null) {
                // Reports the failure synchronously on the caller's thread with code -20000, the
                // same code every listener-based load here uses when the bridge is missing; with a
                // null listener the failure is only logged.
                bannerAdListener.onError(CloudError.obtain(-20000, "失败原因：SDK初始化失败"));
            }
        }
    }

    @Override
    public void loadDraw(IDrawParam iDrawParam, ICloudLoadManager.CloudLoadListener<List<? extends ICloudDraw>> cloudLoadListener) {
        if (bridge != null) {
            bridge.loadDraw(iDrawParam, cloudLoadListener);
        } else {
            LogUtil.w("draw视频广告请求失败，失败原因：SDK初始化失败，请检查SDK初始化逻辑");
            if (cloudLoadListener != null) {
                cloudLoadListener.onError(CloudError.obtain(-20000, "失败原因：SDK初始化失败"));
            }
        }
    }

    @Override
    public void loadFullScreenVideo(IFullScreenParam iFullScreenParam, FullScreenVideoLoadListener fullScreenVideoLoadListener) {
        if (bridge != null) {
            bridge.loadFullScreenVideo(iFullScreenParam, fullScreenVideoLoadListener);
        } else {
            LogUtil.w("全屏视频广告请求失败，失败原因：SDK初始化失败，请检查SDK初始化逻辑");
            if (fullScreenVideoLoadListener != null) {
                fullScreenVideoLoadListener.onError(CloudError.obtain(-20000, "失败原因：SDK初始化失败"));
            }
        }
    }

    /**
     * No listener to notify, so a missing bridge drops the request without logging.
     */
    @Override
    public void loadInApp(Activity activity, IPushParam iPushParam) {

        if (bridge != null) {
            bridge.loadInApp(activity, iPushParam);
        }
    }

    @Override
    public void loadInteraction(IInteractionParam iInteractParam, InteractionLoadListener interactionLoadListener) {
        if (bridge != null) {
            bridge.loadInteraction(iInteractParam, interactionLoadListener);
        } else {
            LogUtil.w("互动式广告请求失败，失败原因：SDK初始化失败，请检查SDK初始化逻辑");
            if (interactionLoadListener != null) {
                interactionLoadListener.onError(CloudError.obtain(-20000, "失败原因：SDK初始化失败"));
            }
        }
    }

    @Override
    public void loadInterstitial(IInterstitialParam iInterstitialParam, InterstitialLoadListener interstitialLoadListener) {
        if (bridge != null) {
            bridge.loadInterstitial(iInterstitialParam, interstitialLoadListener);
        } else {
            LogUtil.w("插屏广告请求失败，失败原因：SDK初始化失败，请检查SDK初始化逻辑");
            if (interstitialLoadListener != null) {
                interstitialLoadListener.onError(CloudError.obtain(-20000, "失败原因：SDK初始化失败"));
            }
        }
    }

    @Override
    public void loadNative(INativeParam iNativeParam, ICloudLoadManager.CloudLoadListener<List<? extends ICloudNative>> cloudLoadListener) {
        if (bridge != null) {
            bridge.loadNative(iNativeParam, cloudLoadListener);
        } else {
            LogUtil.w("信息流广告请求失败，失败原因：SDK初始化失败，请检查SDK初始化逻辑");
            if (cloudLoadListener != null) {
                cloudLoadListener.onError(CloudError.obtain(-20000, "失败原因：SDK初始化失败"));
            }
        }
    }

    @Override
    public void loadNativeExpress(Activity activity, INativeExpressSetting iNativeExpressSetting, NativeExpressListener nativeExpressListener) {
        if (bridge != null) {
            bridge.loadNativeExpress(activity, iNativeExpressSetting, nativeExpressListener);
        } else {
            LogUtil.w("信息流模板广告请求失败，失败原因：SDK初始化失败，请检查SDK初始化逻辑");
            if (nativeExpressListener != null) {
                nativeExpressListener.onError(CloudError.obtain(-20000, "失败原因：SDK初始化失败"));
            }
        }
    }

    @Override
    public void loadNativePage(INativePageParam iNativePageParam, NativePageLoadListener nativePageLoadListener) {
        if (bridge != null) {
            bridge.loadNativePage(iNativePageParam, nativePageLoadListener);
        } else {
            LogUtil.w("原生信息流广告请求失败，失败原因：SDK初始化失败，请检查SDK初始化逻辑");
            if (nativePageLoadListener != null) {
                nativePageLoadListener.onError(CloudError.obtain(-20000, "失败原因：SDK初始化失败"));
            }
        }
    }

    @Override
    public void loadNotification(Context context, IPushParam iPushParam) {
        if (bridge != null) {
            bridge.loadNotification(context, iPushParam);
        }
    }

    @Override
    public void loadRewardVideo(IRewardVideoRequestParam iRewardVideoRequestParam, RewardVideoLoadListener rewardVideoLoadListener) {
        if (bridge != null) {
            bridge.loadRewardVideo(iRewardVideoRequestParam, rewardVideoLoadListener);
        } else {
            LogUtil.w("激励视频广告请求失败，失败原因：SDK初始化失败，请检查SDK初始化逻辑");
            if (rewardVideoLoadListener != null) {
                rewardVideoLoadListener.onError(CloudError.obtain(-20000, "失败原因：SDK初始化失败"));
            }
        }
    }

    @Override
    public void loadSplash(ISplashRequestParam iSplashRequestParam, SplashLoadListener splashLoadListener) {
        // There is no null-bridge branch here: a fresh SplashManager is built for every request
        // and handed the request and listener, so this method itself never reports the -20000
        // error.
        SplashManager splashManager = new SplashManager(iSplashRequestParam, splashLoadListener);
        splashManager.loadSplash();
    }

    /**
     * Forwards the failure message to the callback set through setInitCallBack; with none set the
     * message is lost.
     */
    @Override
    public void onFailed(String msg) {
        if (initCallBack != null) {
            initCallBack.onFailed(msg);
        }
    }

    @Override
    public void onFragmentPause(Context context, String screen) {
        // Fragment pause and resume are skipped silently while no bridge exists.
        if (bridge != null) {
            bridge.onFragmentPause(context, screen);
        }
    }

    @Override
    public void onFragmentResume(Context context, String screen) {

        if (bridge != null) {
            bridge.onFragmentResume(context, screen);
        }
    }

    /**
     * Same relay for success; nothing is stored, so a callback set after this fires never sees it.
     */
    @Override
    public void onSuccess() {
        if (initCallBack != null) {
            initCallBack.onSuccess();
        }
    }

    /**
     * Without a bridge the listener is neither registered nor kept, so registering before the
     * bridge exists has no effect even after the bridge appears.
     */
    @Override
    public void registerRewardVideoLoadListener(RewardVideoLoadListener rewardVideoLoadListener) {
        if (bridge != null) {
            bridge.registerRewardVideoLoadListener(rewardVideoLoadListener);
        }

    }

    @Override
    public void registerSplashLoadListener(SplashLoadListener splashLoadListener) {
        if (bridge != null) {
            bridge.registerSplashLoadListener(splashLoadListener);
        }
    }

    @Override
    public void unregisterRewardVideoLoadListener(RewardVideoLoadListener rewardVideoLoadListener) {
        if (bridge != null) {
            bridge.unregisterRewardVideoLoadListener(rewardVideoLoadListener);
        }
    }

    /**
     * Mirrors registration: without a bridge nothing is removed.
     */
    @Override
    public void unregisterSplashLoadListener(SplashLoadListener splashLoadListener) {
        if (bridge != null) {
            bridge.unregisterSplashLoadListener(splashLoadListener);
        }
    }

    /**
     * Replaces any earlier callback; only one is held at a time.
     */
    public void setInitCallBack(CloudSdk.InitializeCallBack initCallBack) {
        this.initCallBack = initCallBack;
    }
}
