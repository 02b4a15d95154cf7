/*
 * Splash page setting that holds no fields. Its builder simply calls the private constructor.
 */
package com.zalbevan.shell.sdk.setting;

import com.zalbevan.protocol.sdk.setting.ISplashPageSetting;

/**
 * 开屏页配置
 */
public class SplashPageSetting implements ISplashPageSetting {

    private SplashPageSetting() {
    }

    public static class Builder {
        public SplashPageSetting build() {
            return new SplashPageSetting();
        }
    }
}
