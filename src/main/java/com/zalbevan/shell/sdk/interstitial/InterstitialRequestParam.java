/*
 * Request parameters for interstitial ads. The builder inherits adSenseId from
 * AdSenseRequestParam.Builder and hands it to the private constructor, so code outside this class
 * builds instances only through Builder.build().
 */
package com.zalbevan.shell.sdk.interstitial;

import com.zalbevan.protocol.sdk.interstitial.IInterstitialParam;
import com.zalbevan.shell.sdk.AdSenseRequestParam;

/**
 * 插屏广告请求参数
 */
public class InterstitialRequestParam extends AdSenseRequestParam implements IInterstitialParam {

    private InterstitialRequestParam(String adSenseId) {
        super(adSenseId);
    }

    public static class Builder extends AdSenseRequestParam.Builder<InterstitialRequestParam> {
        @Override
        public InterstitialRequestParam build() {
            return new InterstitialRequestParam(adSenseId);
        }
    }
}
