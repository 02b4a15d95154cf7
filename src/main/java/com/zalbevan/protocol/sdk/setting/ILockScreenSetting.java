/*
 * Exposes one int switch state; ISettingBridge returns this type for both lock-screen and charge
 * settings.
 */
package com.zalbevan.protocol.sdk.setting;

/**
 * 锁屏（充电）场景配置：开关状态
 */
public interface ILockScreenSetting {
    int getLockScreenSwitchState();
}
