/*
 * Request parameters for native feed ads. The nested builder passes the ad sense id it collected
 * in AdSenseRequestParam.Builder to the private constructor, so outside this class an instance can
 * only come from Builder.build().
 */
package com.zalbevan.shell.sdk.flow;

import com.zalbevan.protocol.sdk.flow.INativeParam;
import com.zalbevan.shell.sdk.AdSenseRequestParam;

/**
 * 信息流广告请求参数
 */
public class NativeRequestParam extends AdSenseRequestParam implements INativeParam {

    private NativeRequestParam(String adSenseId) {
        super(adSenseId);
    }

    public static class Builder extends AdSenseRequestParam.Builder<NativeRequestParam> {
        @Override
        public NativeRequestParam build() {
            // Each call makes a new instance from the builder's current id.
            return new NativeRequestParam(adSenseId);
        }
    }
}
