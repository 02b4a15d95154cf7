package com.zalbevan.shell.sdk.push;

import com.zalbevan.protocol.sdk.push.IPushParam;
import com.zalbevan.shell.sdk.AdSenseRequestParam;

/**
 * 推送广告请求参数
 */
public class PushRequestParam extends AdSenseRequestParam implements IPushParam {

    private PushRequestParam(Builder builder) {
        super(builder.adSenseId);
    }

    public static class Builder {
        private String adSenseId;

        public Builder setAdSenseId(String adSenseId) {
            this.adSenseId = adSenseId;
            return this;
        }

        public PushRequestParam build() {
            return new PushRequestParam(this);
        }
    }
}
