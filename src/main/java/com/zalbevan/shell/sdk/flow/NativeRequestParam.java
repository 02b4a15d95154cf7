package com.zalbevan.shell.sdk.flow;

import com.zalbevan.protocol.sdk.flow.INativeParam;
import com.zalbevan.shell.sdk.AdSenseRequestParam;

/**
 * 信息流广告请求参数
 */
public class NativeRequestParam extends AdSenseRequestParam implements INativeParam {

    private NativeRequestParam(Builder builder) {
        super(builder.adSenseId);
    }

    public static class Builder {
        private String adSenseId;

        public Builder setAdSenseId(String adSenseId) {
            this.adSenseId = adSenseId;
            return this;
        }

        public NativeRequestParam build() {
            return new NativeRequestParam(this);
        }
    }
}
