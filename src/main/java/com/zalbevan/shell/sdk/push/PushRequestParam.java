/*
 * Request parameters for push ads. They carry only the ad sense id held by AdSenseRequestParam,
 * and outside this class the private constructor means they come from Builder.build().
 */
package com.zalbevan.shell.sdk.push;

import com.zalbevan.protocol.sdk.push.IPushParam;
import com.zalbevan.shell.sdk.AdSenseRequestParam;

/**
 * 推送广告请求参数
 */
public class PushRequestParam extends AdSenseRequestParam implements IPushParam {

    private PushRequestParam(String adSenseId) {
        super(adSenseId);
    }

    public static class Builder extends AdSenseRequestParam.Builder<PushRequestParam> {
        @Override
        public PushRequestParam build() {
            return new PushRequestParam(adSenseId);
        }
    }
}
