/*
 * Immutable draw-ad request parameters built through the nested Builder, which collects the ad
 * sense id and accepted express view size; build copies them into final fields. Values never set
 * keep their defaults: null for the id, 0 for width and height. getExt always returns null, so no
 * extra data goes with the request.
 */
package com.zalbevan.shell.sdk.draw;

import com.zalbevan.protocol.sdk.draw.IDrawParam;

public class DrawRequestParam implements IDrawParam {
    private final String adSenseId;
    private final int acceptedExpressViewWidth;
    private final int acceptedExpressViewHeight;

    @Override
    public String getAdSenseId() {
        return adSenseId;
    }

    @Override
    public int getExpressViewAcceptedHeight() {
        return acceptedExpressViewHeight;
    }

    @Override
    public int getExpressViewAcceptedWidth() {
        return acceptedExpressViewWidth;
    }

    @Override
    public String getExt() {
        return null;
    }

    private DrawRequestParam(Builder builder) {
        this.adSenseId = builder.adSenseId;
        this.acceptedExpressViewWidth = builder.acceptedExpressViewWidth;
        this.acceptedExpressViewHeight = builder.acceptedExpressViewHeight;
    }

    public static class Builder {
        private String adSenseId;

        private int acceptedExpressViewWidth;

        private int acceptedExpressViewHeight;

        public DrawRequestParam build() {
            return new DrawRequestParam(this);
        }

        public Builder setAdSenseId(String adSenseId) {
            this.adSenseId = adSenseId;
            return this;
        }

        /**
         * Sets width and height together in that argument order; calling it again replaces both.
         */
        public Builder setAcceptedExpressViewSize(int width, int height) {
            this.acceptedExpressViewWidth = width;
            this.acceptedExpressViewHeight = height;
            return this;
        }
    }
}
