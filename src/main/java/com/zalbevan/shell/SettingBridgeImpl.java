/*
 * Holds setting objects passed across the ISettingBridge interface. Static setters store each
 * setting and the instance getters read the same static fields, so every instance sees the latest
 * values, and any setting never set is returned as null. The charge setting is the one built here,
 * from a boolean, rather than passed in.
 */
package com.zalbevan.shell;

import com.zalbevan.protocol.sdk.setting.ILandingPageSetting;
import com.zalbevan.protocol.sdk.setting.ILockScreenSetting;
import com.zalbevan.protocol.sdk.setting.INativeExpressSetting;
import com.zalbevan.protocol.sdk.setting.IPushSetting;
import com.zalbevan.protocol.sdk.setting.ISensitiveSetting;
import com.zalbevan.protocol.sdk.setting.ISettingBridge;
import com.zalbevan.protocol.sdk.setting.ISplashPageSetting;
import com.zalbevan.shell.sdk.setting.LandingPageSetting;
import com.zalbevan.shell.sdk.setting.LockScreenSetting;
import com.zalbevan.shell.sdk.setting.NativeExpressSetting;
import com.zalbevan.shell.sdk.setting.PushSetting;
import com.zalbevan.shell.sdk.setting.SensitiveSetting;
import com.zalbevan.shell.sdk.setting.SplashPageSetting;

public class SettingBridgeImpl implements ISettingBridge {

    public static void setSensitiveSetting(SensitiveSetting sensitiveSetting) {
        SettingBridgeImpl.sensitiveSetting = sensitiveSetting;
    }

    /**
     * Static, so the values are shared process-wide and replaced wholesale by the next setter
     * call; the setters store the passed reference as is.
     */
    private static SensitiveSetting sensitiveSetting;
    private static LandingPageSetting landingPageSetting;
    private static NativeExpressSetting nativeExpressSetting;
    private static LockScreenSetting lockScreenSetting;
    private static SplashPageSetting splashPageSetting;
    /**
     * Typed as LockScreenSetting but filled only by setChargeSetting, never by
     * setLockScreenSetting, so the two are independent.
     */
    private static LockScreenSetting chargeSetting;
    private static PushSetting pushSetting;

    /**
     * Null until setChargeSetting has been called at least once.
     */
    @Override
    public ILockScreenSetting getChargeSetting() {
        return chargeSetting;
    }

    @Override
    public ILandingPageSetting getLandingPageSetting() {
        return landingPageSetting;
    }

    @Override
    public ILockScreenSetting getLockScreenSetting() {
        return lockScreenSetting;
    }

    @Override
    public INativeExpressSetting getNativeExpressSetting() {
        return nativeExpressSetting;
    }

    @Override
    public IPushSetting getPushSetting() {
        return pushSetting;
    }

    @Override
    public ISensitiveSetting getSensitiveSetting() {
        return sensitiveSetting;
    }

    @Override
    public ISplashPageSetting getSplashPageSetting() {
        return splashPageSetting;
    }

    public static void setLandingPageSetting(LandingPageSetting landingPageSetting) {
        SettingBridgeImpl.landingPageSetting = landingPageSetting;
    }

    public static void setNativeExpressSetting(NativeExpressSetting nativeExpressSetting) {
        SettingBridgeImpl.nativeExpressSetting = nativeExpressSetting;
    }

    public static void setLockScreenSetting(LockScreenSetting lockScreenSetting) {
        SettingBridgeImpl.lockScreenSetting = lockScreenSetting;
    }

    public static void setSplashPageSetting(SplashPageSetting splashPageSetting) {
        SettingBridgeImpl.splashPageSetting = splashPageSetting;
    }

    public static void setChargeSetting(boolean openState) {
        // Maps the flag to the lock-screen switch state: true gives 1 and false gives 2, so
        // setChargeSetting(false) yields a setting with state 2; each call builds a fresh object
        // that replaces the previous one.
        chargeSetting = new LockScreenSetting.Builder().setLockScreenSwitchState(openState ? 1 : 2).build();
    }

    public static void setPushSetting(PushSetting pushSetting) {
        SettingBridgeImpl.pushSetting = pushSetting;
    }
}
