package com.zalbevan.shell.sdk.interaction;

import com.zalbevan.protocol.sdk.interaction.IInteractionParam;
import com.zalbevan.shell.sdk.AdSenseRequestParam;

/**
 * 互动广告请求参数
 */
public class InteractionRequestParam extends AdSenseRequestParam implements IInteractionParam {

    private InteractionRequestParam(Builder builder) {
        super(builder.adSenseId);
    }

    public static class Builder {
        private String adSenseId;

        public Builder setAdSenseId(String adSenseId) {
            this.adSenseId = adSenseId;
            return this;
        }

        public InteractionRequestParam build() {
            return new InteractionRequestParam(this);
        }
    }
}
