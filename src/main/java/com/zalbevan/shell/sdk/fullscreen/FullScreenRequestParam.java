/*
 * Immutable full-screen ad request parameters built through the nested Builder, which copies the
 * ad sense id and orientation into final fields on build. Accepted height and width are fixed at 0
 * and ext at an empty string, so only the id and orientation vary per request. An unset id stays
 * null and an unset orientation reads as 0.
 */
package com.zalbevan.shell.sdk.fullscreen;

import com.zalbevan.protocol.sdk.fullscreen.IFullScreenParam;

public class FullScreenRequestParam implements IFullScreenParam {
    private final String adSenseId;
    private final int orientation;

    @Override
    public String getAdSenseId() {
        return adSenseId;
    }

    @Override
    public int getOrientation() {
        return orientation;
    }

    @Override
    public int getExpressViewAcceptedHeight() {
        return 0;
    }

    @Override
    public int getExpressViewAcceptedWidth() {
        return 0;
    }

    @Override
    public String getExt() {
        return "";
    }

    private FullScreenRequestParam(Builder builder) {
        this.adSenseId = builder.adSenseId;
        this.orientation = builder.orientation;
    }

    public static class Builder {
        private String adSenseId;
        private int orientation;

        public FullScreenRequestParam build() {
            return new FullScreenRequestParam(this);
        }

        public Builder setAdSenseId(String adSenseId) {
            this.adSenseId = adSenseId;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }
    }
}
