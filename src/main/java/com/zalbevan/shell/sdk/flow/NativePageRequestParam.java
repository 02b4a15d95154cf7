package com.zalbevan.shell.sdk.flow;

import com.zalbevan.protocol.sdk.flow.INativePageParam;
import com.zalbevan.shell.sdk.AdSenseRequestParam;

/**
 * 原生页广告请求参数
 */
public class NativePageRequestParam extends AdSenseRequestParam implements INativePageParam {

    private NativePageRequestParam(Builder builder) {
        super(builder.adSenseId);
    }

    public static class Builder {
        private String adSenseId;

        public Builder setAdSenseId(String adSenseId) {
            this.adSenseId = adSenseId;
            return this;
        }

        public NativePageRequestParam build() {
            return new NativePageRequestParam(this);
        }
    }
}
