package com.zalbevan.shell.sdk.interstitial;

import com.zalbevan.protocol.sdk.interstitial.IInterstitialParam;
import com.zalbevan.shell.sdk.AdSenseRequestParam;

/**
 * 插屏广告请求参数
 */
public class InterstitialRequestParam extends AdSenseRequestParam implements IInterstitialParam {

    private InterstitialRequestParam(Builder builder) {
        super(builder.adSenseId);
    }

    public static class Builder {
        private String adSenseId;

        public Builder setAdSenseId(String adSenseId) {
            this.adSenseId = adSenseId;
            return this;
        }

        public InterstitialRequestParam build() {
            return new InterstitialRequestParam(this);
        }
    }
}
