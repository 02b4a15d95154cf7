package com.zalbevan.shell.sdk;

import com.zalbevan.shell.SettingBridgeImpl;
import com.zalbevan.shell.sdk.setting.LandingPageSetting;
import com.zalbevan.shell.sdk.setting.LockScreenSetting;
import com.zalbevan.shell.sdk.setting.NativeExpressSetting;
import com.zalbevan.shell.sdk.setting.PushSetting;
import com.zalbevan.shell.sdk.setting.SensitiveSetting;
import com.zalbevan.shell.sdk.setting.SplashPageSetting;

/**
 * SDK配置相关
 */
public final class CloudSdkSetting {

    /**
     * Static-only holder; never instantiated.
     */
    private CloudSdkSetting() {

    }

    /**
     * 设置锁屏页
     *
     * @param lockScreenSetting 锁屏配置
     */
    public static void configLockScreen(LockScreenSetting lockScreenSetting) {
        // Each config method forwards its argument to SettingBridgeImpl unchanged. This class does
        // no null check.
        SettingBridgeImpl.setLockScreenSetting(lockScreenSetting);
    }

    /**
     * 充电场景支持配置
     *
     * @param support 是否支持
     */
    public static void configChargeSupport(boolean support) {
        // Takes a boolean rather than a setting object, unlike the other config methods.
        SettingBridgeImpl.setChargeSetting(support);
    }

    /**
     * 信息流模板广告配置
     *
     * @param nativeExpressSetting 信息流模板广告配置
     */
    public static void configNativeExpress(NativeExpressSetting nativeExpressSetting) {
        SettingBridgeImpl.setNativeExpressSetting(nativeExpressSetting);
    }

    /**
     * 敏感信息配置
     *
     * @param sensitiveSetting 敏感信息配置
     */
    public static void configSensitiveSetting(SensitiveSetting sensitiveSetting) {
        SettingBridgeImpl.setSensitiveSetting(sensitiveSetting);
    }

    /**
     * 推送配置
     *
     * @param pushSetting 推送配置
     */
    public static void configPush(PushSetting pushSetting) {
        SettingBridgeImpl.setPushSetting(pushSetting);
    }

    /**
     * 落地页配置
     *
     * @param landingPageSetting 落地页配置
     */
    public static void configLandingPage(LandingPageSetting landingPageSetting) {
        SettingBridgeImpl.setLandingPageSetting(landingPageSetting);
    }

    /**
     * 开屏页配置
     *
     * @param splashPageSetting 开屏页配置
     */
    public static void configSplashPage(SplashPageSetting splashPageSetting) {
        SettingBridgeImpl.setSplashPageSetting(splashPageSetting);
    }
}
