/*
 * Request parameters for interaction ads. Only the ad sense id is stored, in AdSenseRequestParam,
 * and the private constructor leaves Builder.build() as the only way to create one outside this
 * class.
 */
package com.zalbevan.shell.sdk.interaction;

import com.zalbevan.protocol.sdk.interaction.IInteractionParam;
import com.zalbevan.shell.sdk.AdSenseRequestParam;

/**
 * 互动广告请求参数
 */
public class InteractionRequestParam extends AdSenseRequestParam implements IInteractionParam {

    private InteractionRequestParam(String adSenseId) {
        super(adSenseId);
    }

    public static class Builder extends AdSenseRequestParam.Builder<InteractionRequestParam> {
        @Override
        public InteractionRequestParam build() {
            return new InteractionRequestParam(adSenseId);
        }
    }
}
