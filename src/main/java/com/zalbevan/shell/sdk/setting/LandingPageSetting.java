/*
 * Landing page setting with no state of its own. The builder only calls the private no-argument
 * constructor.
 */
package com.zalbevan.shell.sdk.setting;

import com.zalbevan.protocol.sdk.setting.ILandingPageSetting;

/**
 * 落地页配置
 */
public class LandingPageSetting implements ILandingPageSetting {

    private LandingPageSetting() {
    }

    public static class Builder {
        public LandingPageSetting build() {
            return new LandingPageSetting();
        }
    }
}
