/*
 * Request parameters for banner template ads. They hold only the ad sense id kept by
 * AdSenseRequestParam, and outside this class they are created through the nested builder's
 * build().
 */
package com.zalbevan.shell.sdk.setting;

import com.zalbevan.protocol.sdk.setting.IBannerSetting;
import com.zalbevan.shell.sdk.AdSenseRequestParam;

/**
 * Banner模板广告请求参数
 */
public class BannerAdSetting extends AdSenseRequestParam implements IBannerSetting {

    private BannerAdSetting(String adSenseId) {
        super(adSenseId);
    }

    public static class Builder extends AdSenseRequestParam.Builder<BannerAdSetting> {
        @Override
        public BannerAdSetting build() {
            return new BannerAdSetting(adSenseId);
        }
    }
}
