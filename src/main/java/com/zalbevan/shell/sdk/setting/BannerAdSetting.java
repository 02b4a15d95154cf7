package com.zalbevan.shell.sdk.setting;

import com.zalbevan.protocol.sdk.setting.IBannerSetting;
import com.zalbevan.shell.sdk.AdSenseRequestParam;

/**
 * Banner模板广告请求参数
 */
public class BannerAdSetting extends AdSenseRequestParam implements IBannerSetting {

    private BannerAdSetting(Builder builder) {
        super(builder.adSenseId);
    }

    public static class Builder {
        private String adSenseId;

        public Builder setAdSenseId(String adSenseId) {
            this.adSenseId = adSenseId;
            return this;
        }

        public BannerAdSetting build() {
            return new BannerAdSetting(this);
        }
    }
}
