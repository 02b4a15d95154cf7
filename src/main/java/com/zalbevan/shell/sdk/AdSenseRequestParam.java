/*
 * Base for request parameters built from only an ad position id; the other ICloudLoadParam getters
 * return fixed defaults unless a subclass overrides them.
 */
package com.zalbevan.shell.sdk;

import com.zalbevan.protocol.core.ICloudLoadParam;

/**
 * 只带广告位id的请求参数，各广告类型的请求参数由此构建
 */
public abstract class AdSenseRequestParam implements ICloudLoadParam {
    private final String adSenseId;

    protected AdSenseRequestParam(String adSenseId) {
        this.adSenseId = adSenseId;
    }

    @Override
    public String getAdSenseId() {
        return adSenseId;
    }

    @Override
    public int getExpressViewAcceptedWidth() {
        // Width and height both default to 0.
        return 0;
    }

    @Override
    public int getExpressViewAcceptedHeight() {
        return 0;
    }

    @Override
    public String getExt() {
        return "";
    }

    /**
     * Subclasses supply build; setAdSenseId returns Builder<P>, so a chained build call still
     * returns the subclass type P.
     */
    public abstract static class Builder<P extends AdSenseRequestParam> {
        protected String adSenseId;

        public Builder<P> setAdSenseId(String adSenseId) {
            this.adSenseId = adSenseId;
            return this;
        }

        public abstract P build();
    }
}
