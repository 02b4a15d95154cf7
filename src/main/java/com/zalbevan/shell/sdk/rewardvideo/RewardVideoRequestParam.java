/*
 * Request parameters for reward video ads. Builder.build() passes the ad sense id collected by the
 * base builder to the private constructor, which keeps build() as the only way to get one outside
 * this class.
 */
package com.zalbevan.shell.sdk.rewardvideo;

import com.zalbevan.protocol.sdk.rewardvideo.IRewardVideoRequestParam;
import com.zalbevan.shell.sdk.AdSenseRequestParam;

/**
 * 激励视频广告请求参数
 */
public class RewardVideoRequestParam extends AdSenseRequestParam implements IRewardVideoRequestParam {

    private RewardVideoRequestParam(String adSenseId) {
        super(adSenseId);
    }

    public static class Builder extends AdSenseRequestParam.Builder<RewardVideoRequestParam> {
        @Override
        public RewardVideoRequestParam build() {
            return new RewardVideoRequestParam(adSenseId);
        }
    }
}
