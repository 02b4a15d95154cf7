/*
 * Native page request that holds only an ad position id; it is made through its Builder, since the
 * constructor is private.
 */
package com.zalbevan.shell.sdk.flow;

import com.zalbevan.protocol.sdk.flow.INativePageParam;
import com.zalbevan.shell.sdk.AdSenseRequestParam;

/**
 * 原生页广告请求参数
 */
public class NativePageRequestParam extends AdSenseRequestParam implements INativePageParam {

    private NativePageRequestParam(String adSenseId) {
        super(adSenseId);
    }

    public static class Builder extends AdSenseRequestParam.Builder<NativePageRequestParam> {
        /**
         * build takes adSenseId as set, which is null if setAdSenseId was never called.
         */
        @Override
        public NativePageRequestParam build() {
            return new NativePageRequestParam(adSenseId);
        }
    }
}
