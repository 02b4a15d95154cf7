package com.zalbevan.shell.sdk.rewardvideo;

import com.zalbevan.protocol.sdk.rewardvideo.IRewardVideoRequestParam;
import com.zalbevan.shell.sdk.AdSenseRequestParam;

/**
 * 激励视频广告请求参数
 */
public class RewardVideoRequestParam extends AdSenseRequestParam implements IRewardVideoRequestParam {

    private RewardVideoRequestParam(Builder builder) {
        super(builder.adSenseId);
    }

    public static class Builder {
        private String adSenseId;

        public Builder setAdSenseId(String adSenseId) {
            this.adSenseId = adSenseId;
            return this;
        }

        public RewardVideoRequestParam build() {
            return new RewardVideoRequestParam(this);
        }
    }
}
