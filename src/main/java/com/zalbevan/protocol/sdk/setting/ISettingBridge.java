/*
 * Groups the shell's per-feature settings the plugin reads; ShellHostBridge serves one instance
 * through getSettingBridge.
 */
package com.zalbevan.protocol.sdk.setting;

/**
 * 壳的SDK配置，插件通过宿主桥接读取
 */
public interface ISettingBridge {
    /**
     * Charge settings reuse the lock-screen setting type.
     */
    ILockScreenSetting getChargeSetting();

    ILandingPageSetting getLandingPageSetting();

    ILockScreenSetting getLockScreenSetting();

    INativeExpressSetting getNativeExpressSetting();

    IPushSetting getPushSetting();

    ISensitiveSetting getSensitiveSetting();

    ISplashPageSetting getSplashPageSetting();
}
