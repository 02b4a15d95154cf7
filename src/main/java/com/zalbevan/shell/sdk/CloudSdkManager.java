package com.zalbevan.shell.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.zalbevan.common.util.SdkUtil;
import com.zalbevan.protocol.sdk.banner.BannerAdListener;
import com.zalbevan.protocol.sdk.flow.NativeExpressListener;
import com.zalbevan.protocol.sdk.flow.NativePageLoadListener;
import com.zalbevan.protocol.sdk.fullscreen.FullScreenVideoLoadListener;
import com.zalbevan.protocol.sdk.interaction.InteractionLoadListener;
import com.zalbevan.protocol.sdk.interstitial.InterstitialLoadListener;
import com.zalbevan.protocol.sdk.rewardvideo.RewardVideoLoadListener;
import com.zalbevan.protocol.sdk.splash.SplashLoadListener;
import com.zalbevan.shell.AdManagerProvider;
import com.zalbevan.shell.activity.CloudDeepLinkActivity;
import com.zalbevan.shell.activity.holder.CloudChargeNativeExpressSingleInstanceAffinityActivity;
import com.zalbevan.shell.activity.holder.CloudChargeRewardVideoSingleInstanceAffinityActivity;
import com.zalbevan.shell.activity.holder.CloudChargeSplashSingleInstanceAffinityActivity;
import com.zalbevan.shell.activity.holder.CloudLPActivity;
import com.zalbevan.shell.activity.holder.CloudLockScreenDetailActivity;
import com.zalbevan.shell.activity.holder.CloudLockScreenHomeActivity;
import com.zalbevan.shell.activity.holder.CloudRewardVideoPlayActivity;
import com.zalbevan.shell.activity.holder.CloudTranslucentFragmentActivity;
import com.zalbevan.shell.activity.holder.CloudTranslucentSingleInstanceActivity;
import com.zalbevan.shell.activity.holder.CloudTranslucentSingleTaskActivity;
import com.zalbevan.shell.activity.holder.CloudTranslucentSingleTaskAffinityActivity;
import com.zalbevan.shell.ShellLoadManager;
import com.zalbevan.shell.BizPluginBridgeProxy;
import com.zalbevan.shell.sdk.draw.DrawLoadListener;
import com.zalbevan.shell.sdk.draw.DrawRequestParam;
import com.zalbevan.shell.sdk.flow.NativeLoadListener;
import com.zalbevan.shell.sdk.flow.NativePageRequestParam;
import com.zalbevan.shell.sdk.flow.NativeRequestParam;
import com.zalbevan.shell.sdk.fullscreen.FullScreenRequestParam;
import com.zalbevan.shell.sdk.interaction.InteractionRequestParam;
import com.zalbevan.shell.sdk.interstitial.InterstitialRequestParam;
import com.zalbevan.shell.sdk.push.PushRequestParam;
import com.zalbevan.shell.sdk.rewardvideo.RewardVideoRequestParam;
import com.zalbevan.shell.sdk.setting.BannerAdSetting;
import com.zalbevan.shell.sdk.setting.NativeExpressSetting;
import com.zalbevan.shell.sdk.splash.SplashRequestParam;
import com.zalbevan.shell.util.LogUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 广告加载管理相关
 */
public final class CloudSdkManager {

    /**
     * The three collections below are built on first call and cached, never rebuilt. Classes that
     * AdManagerProvider reports later are not picked up.
     */
    private static List<String> sWhiteList;

    private static List<String> sLandingList;

    private static Set<Class<? extends Activity>> sLiveBlackList;

    /**
     * 获取信息流广告创建需要的容器（GDT定制容器）
     *
     * @param context 创建GDT容器需要的上下文
     * @return GDT容器实例
     */
    public static ViewGroup createGdtContainer(Context context) {
        return SdkUtil.createGdtContainer(context);
    }

    /**
     * Holds the SDK's own holder activities, third-party ad activities that exist at runtime, and
     * the classes from AdManagerProvider. The cached set itself is returned, so a caller's changes
     * to it persist.
     */
    public static Set<Class<? extends Activity>> getLiveBlackActivityList() {
        if (sLiveBlackList == null) {
            sLiveBlackList = new HashSet<>();
            sLiveBlackList.add(CloudDeepLinkActivity.class);
            sLiveBlackList.add(CloudTranslucentFragmentActivity.class);
            sLiveBlackList.add(CloudTranslucentSingleInstanceActivity.class);
            sLiveBlackList.add(CloudTranslucentSingleTaskActivity.class);
            sLiveBlackList.add(CloudTranslucentSingleTaskAffinityActivity.class);
            sLiveBlackList.add(CloudLPActivity.class);
            sLiveBlackList.add(CloudRewardVideoPlayActivity.class);
            sLiveBlackList.add(CloudChargeSplashSingleInstanceAffinityActivity.class);
            sLiveBlackList.add(CloudChargeRewardVideoSingleInstanceAffinityActivity.class);
            sLiveBlackList.add(CloudChargeNativeExpressSingleInstanceAffinityActivity.class);
            sLiveBlackList.add(CloudLockScreenHomeActivity.class);
            sLiveBlackList.add(CloudLockScreenDetailActivity.class);
            // Third-party classes are looked up by name. Any that are not on the classpath are
            // skipped, so the set holds only classes that loaded.
            addThirdSdkActivity(sLiveBlackList, "com.baidu.mobads.sdk.api.AppActivity");
            addThirdSdkActivity(sLiveBlackList, "com.qq.e.ads.ADActivity");
            addThirdSdkActivity(sLiveBlackList, "com.qq.e.ads.PortraitADActivity");
            addThirdSdkActivity(sLiveBlackList, "com.qq.e.ads.LandscapeADActivity");
            addThirdSdkActivity(sLiveBlackList, "com.qq.e.ads.RewardvideoPortraitADActivity");
            addThirdSdkActivity(sLiveBlackList, "com.qq.e.ads.RewardvideoLandscapeADActivity");
            addThirdSdkActivity(sLiveBlackList, "com.qq.e.ads.DialogActivity");
            addThirdSdkActivity(sLiveBlackList, "com.kwad.sdk.api.proxy.app.AdWebViewActivity");
            addThirdSdkActivity(sLiveBlackList, "com.kwad.sdk.api.proxy.app.KsRewardVideoActivity");
            addThirdSdkActivity(sLiveBlackList, "com.kwad.sdk.api.proxy.app.KSRewardLandScapeVideoActivity");
            addThirdSdkActivity(sLiveBlackList, "com.kwad.sdk.api.proxy.app.FeedDownloadActivity");
            addThirdSdkActivity(sLiveBlackList, "com.wind.sdk.base.common.AdActivity");
            Set<Class<? extends Activity>> classSet = AdManagerProvider.getActivityClasses();
            sLiveBlackList.addAll(classSet);
        }
        return sLiveBlackList;
    }

    /**
     * A null container or an empty name is ignored. If Class.forName fails, the error is printed
     * and nothing is added. Class.forName also initializes the class it loads.
     */
    private static void addThirdSdkActivity(Set<Class<? extends Activity>> container, String clazz) {
        if (container != null && !TextUtils.isEmpty(clazz)) {
            try {
                container.add(Class.forName(clazz).asSubclass(Activity.class));
                LogUtil.d("addThirdSdkActivity:" + clazz);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds class names rather than classes. The capacity of 4 matches the four entries added.
     */
    public static List<String> getWhiteActivityList() {
        if (sWhiteList == null) {
            sWhiteList = new ArrayList<>(4);
            sWhiteList.add(CloudChargeSplashSingleInstanceAffinityActivity.class.getName());
            sWhiteList.add(CloudChargeRewardVideoSingleInstanceAffinityActivity.class.getName());
            sWhiteList.add(CloudChargeNativeExpressSingleInstanceAffinityActivity.class.getName());
            sWhiteList.add(CloudLockScreenHomeActivity.class.getName());
        }
        return sWhiteList;
    }

    /**
     * Unlike getLiveBlackActivityList, third-party names are added as plain strings whether or not
     * the class exists, so this list can hold names the live set lacks.
     */
    public static List<String> getADLandingActivityList() {
        if (sLandingList == null) {
            sLandingList = new ArrayList<>();
            sLandingList.add(CloudTranslucentFragmentActivity.class.getName());
            sLandingList.add(CloudLPActivity.class.getName());
            sLandingList.add(CloudRewardVideoPlayActivity.class.getName());
            sLandingList.add("com.baidu.mobads.sdk.api.AppActivity");
            sLandingList.add("com.qq.e.ads.ADActivity");
            sLandingList.add("com.qq.e.ads.PortraitADActivity");
            sLandingList.add("com.qq.e.ads.LandscapeADActivity");
            sLandingList.add("com.qq.e.ads.RewardvideoPortraitADActivity");
            sLandingList.add("com.qq.e.ads.RewardvideoLandscapeADActivity");
            sLandingList.add("com.qq.e.ads.DialogActivity");
            sLandingList.add("com.kwad.sdk.api.proxy.app.AdWebViewActivity");
            sLandingList.add("com.kwad.sdk.api.proxy.app.KsRewardVideoActivity");
            sLandingList.add("com.kwad.sdk.api.proxy.app.KSRewardLandScapeVideoActivity");
            sLandingList.add("com.kwad.sdk.api.proxy.app.FeedDownloadActivity");
            sLandingList.add("com.wind.sdk.base.common.AdActivity");
            Set<Class<? extends Activity>> set = AdManagerProvider.getActivityClasses();
            // Null entries from AdManagerProvider are skipped.
            for (Class<? extends Activity> activityClass : set) {
                if (activityClass != null) {
                    sLandingList.add(activityClass.getName());
                }
            }
        }
        return sLandingList;
    }

    public static void interceptStartActivity(Intent intent) {
        BizPluginBridgeProxy.getInstance().interceptStartActivity(intent);
    }

    /**
     * 加载 开屏广告
     * @param requestParam  开屏请求参数
     * @param splashCallback    开屏广告加载回调
     */
    public static void loadSplash(SplashRequestParam requestParam, SplashLoadListener splashCallback){
        // This and every load method below pass their arguments unchanged to the ShellLoadManager
        // singleton.
        ShellLoadManager.getInstance().loadSplash(requestParam, splashCallback);
    }

    /**
     * 加载  激励视频广告
     * @param requestParams     激励视频请求参数
     * @param rewardVideoLoadListener   激励视频广告加载监听器
     */
    public static void loadRewardVideo(RewardVideoRequestParam requestParams, RewardVideoLoadListener rewardVideoLoadListener){
        ShellLoadManager.getInstance().loadRewardVideo(requestParams, rewardVideoLoadListener);
    }

    /**
     * 加载插屏广告
     * @param interstitialRequestParam  插屏广告请求参数
     * @param interstitialLoadListener  插屏广告加载监听器
     */
    public static void loadInterstitial(InterstitialRequestParam interstitialRequestParam, InterstitialLoadListener interstitialLoadListener){
        ShellLoadManager.getInstance().loadInterstitial(interstitialRequestParam, interstitialLoadListener);
    }

    /**
     * 加载原生页广告
     * @param nativePageRequestParam    原生页广告请求参数
     * @param nativePageLoadListener    原生页广告加载监听器
     */
    public static void loadNativePage(NativePageRequestParam nativePageRequestParam, NativePageLoadListener nativePageLoadListener){
        ShellLoadManager.getInstance().loadNativePage(nativePageRequestParam, nativePageLoadListener);
    }

    /**
     * 加载 信息流广告
     * @param nativeRequestParam    信息流广告请求参数
     * @param nativeLoadListener    信息流广告加载监听器
     */
    public static void loadNative(NativeRequestParam nativeRequestParam, NativeLoadListener nativeLoadListener){
        ShellLoadManager.getInstance().loadNative(nativeRequestParam, nativeLoadListener);
    }

    /**
     * 加载推送form应用内
     * @param activity      上下文
     * @param requestParam  推送请求参数
     */
    public static void loadInApp(Activity activity, PushRequestParam requestParam){
        ShellLoadManager.getInstance().loadInApp(activity, requestParam);
    }

    /**
     * 加载 推送form应用外
     * @param context     上下文
     * @param requestParam  推送请求参数
     */
    public static void loadNotification(Context context, PushRequestParam requestParam){
        ShellLoadManager.getInstance().loadNotification(context, requestParam);
    }

    /**
     * 加载 互动广告流广告
     * @param requestParam    互动流广告请求参数
     * @param interactionLoadListener    互动广告流广告加载监听器
     */
    public static void loadInteraction(InteractionRequestParam requestParam, InteractionLoadListener interactionLoadListener){
        ShellLoadManager.getInstance().loadInteraction(requestParam, interactionLoadListener);
    }

    /**
     * 加载 信息流模板广告
     * @param context context 上下文
     * @param setting   信息流模板广告流广告参数
     * @param nativeExpressListener    信息流模板广告流广告加载监听器
     */
    public static void loadNativeExpress(Activity context, NativeExpressSetting setting, NativeExpressListener nativeExpressListener){
        ShellLoadManager.getInstance().loadNativeExpress(context, setting, nativeExpressListener);
    }

    /**
     * 加载 Banner模板广告
     * @param context 上下文
     * @param settings   Banner广告流广告参数
     * @param bannerAdListener    Banner广告流广告加载监听器
     */
    public static void  loadBannerExpress(Activity context, BannerAdSetting settings, BannerAdListener bannerAdListener){
        ShellLoadManager.getInstance().loadBannerExpress(context, settings, bannerAdListener);
    }

    /**
     * 加载 沉浸式广告
     * @param requestParam    沉浸式广告请求参数
     * @param drawLoadListener  沉浸式广告的监听器
     */
    public static void loadDraw(DrawRequestParam requestParam, DrawLoadListener drawLoadListener) {
        ShellLoadManager.getInstance().loadDraw(requestParam, drawLoadListener);
    }

    /**
     * 用于fragment被遮盖时回调
     * @param context   fragment 所在的上下文
     * @param screen    页面名
     */
    public static void onFragmentPause(Context context, String screen) {
        ShellLoadManager.getInstance().onFragmentPause(context, screen);
    }

    /**
     * 用于fragment重新获得焦点时回调
     * @param context   fragment 所在的上下文
     * @param screen    页面名
     */
    public static void onFragmentResume(Context context, String screen) {
        ShellLoadManager.getInstance().onFragmentResume(context, screen);
    }

}
