/*
 * Carries display and request options for a native express ad: view size, text colors and sizes
 * for the title, subtitle and flip text, several on/off modes and a flip interval. The nested
 * Builder gathers values through chained setters. build passes the builder to the private
 * constructor, which copies every field into a new instance that is then only read through the
 * interface getters. Options never set keep Java defaults: null for strings, 0 for numbers and
 * false for flags.
 */
package com.zalbevan.shell.sdk.setting;

import com.zalbevan.protocol.sdk.setting.INativeExpressSetting;

/**
 * Final and without setters, so an instance keeps the values it had at build time.
 */
public final class NativeExpressSetting implements INativeExpressSetting {

    private String adSenseId;

    private int acceptedExpressViewWidth;

    private int acceptedExpressViewHeight;

    private String titleTextColor;

    private int titleTextSize;

    private int titleTextStyle;

    private String subTitleTextColor;

    private int subTitleTextSize;

    private String flipTextColor;

    private int flipTextSize;

    private boolean autoRequest;

    private boolean showClose;

    private boolean darkMode;

    private boolean noPicMode;

    /**
     * Stored as a long with no unit conversion or bounds; it is 0 when the builder never set it.
     */
    private long flipInterval;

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
    public long getFlipInterval() {
        return flipInterval;
    }

    @Override
    public String getFlipTextColor() {
        return flipTextColor;
    }

    @Override
    public int getFlipTextSize() {
        return flipTextSize;
    }

    @Override
    public String getSubTitleTextColor() {
        return subTitleTextColor;
    }

    @Override
    public int getSubTitleTextSize() {
        return subTitleTextSize;
    }

    @Override
    public String getTitleTextColor() {
        return titleTextColor;
    }

    @Override
    public int getTitleTextSize() {
        return titleTextSize;
    }

    @Override
    public int getTitleTextStyle() {
        return titleTextStyle;
    }

    @Override
    public boolean isAutoRequest() {
        return autoRequest;
    }

    @Override
    public boolean isDarkMode() {
        return darkMode;
    }

    @Override
    public boolean isNoPicMode() {
        return noPicMode;
    }

    @Override
    public boolean isShowClose() {
        return showClose;
    }

    /**
     * Copies every builder field one by one. The strings are immutable and the rest are
     * primitives, so reusing or changing the builder later leaves this instance unchanged. A field
     * added to both classes must also be copied here, or it silently stays at its default.
     */
    private NativeExpressSetting(Builder builder) {
        this.adSenseId = builder.adSenseId;
        this.acceptedExpressViewWidth = builder.acceptedExpressViewWidth;
        this.acceptedExpressViewHeight = builder.acceptedExpressViewHeight;
        this.titleTextColor = builder.titleTextColor;
        this.titleTextSize = builder.titleTextSize;
        this.titleTextStyle = builder.titleTextStyle;
        this.subTitleTextColor = builder.subTitleTextColor;
        this.subTitleTextSize = builder.subTitleTextSize;
        this.flipTextColor = builder.flipTextColor;
        this.flipTextSize = builder.flipTextSize;
        this.autoRequest = builder.autoRequest;
        this.showClose = builder.showClose;
        this.darkMode = builder.darkMode;
        this.noPicMode = builder.noPicMode;
        this.flipInterval = builder.flipInterval;
    }

    /**
     * Setters may be called in any order and more than once, and the last call wins. None of them
     * validate, so values reach the instance exactly as passed.
     */
    public static class Builder {
        private String adSenseId;

        private int acceptedExpressViewWidth;

        private int acceptedExpressViewHeight;

        private String titleTextColor;

        private int titleTextSize;

        private int titleTextStyle;

        private String subTitleTextColor;

        private int subTitleTextSize;

        private String flipTextColor;

        private int flipTextSize;

        private boolean autoRequest;

        private boolean showClose;

        private boolean darkMode;

        private boolean noPicMode;

        private long flipInterval;

        /**
         * Each call makes a new instance, so one builder can produce several settings, each a
         * snapshot of the values at that moment.
         */
        public NativeExpressSetting build() {
            return new NativeExpressSetting(this);
        }

        public Builder setAdSenseId(String adSenseId) {
            this.adSenseId = adSenseId;
            return this;
        }

        public Builder setAutoRequest(boolean autoRequest) {
            this.autoRequest = autoRequest;
            return this;
        }

        public Builder setDarkMode(boolean darkMode) {
            this.darkMode = darkMode;
            return this;
        }

        /**
         * Sets width and height in one call, in that argument order; calling it again replaces
         * both.
         */
        public Builder setExpressViewAcceptedSize(int width, int height) {
            this.acceptedExpressViewWidth = width;
            this.acceptedExpressViewHeight = height;
            return this;
        }

        /**
         * No lower bound is enforced, so 0 or a negative interval passes straight through to
         * getFlipInterval.
         */
        public Builder setFlipInterval(long flipInterval) {
            this.flipInterval = flipInterval;
            return this;
        }

        public Builder setFlipTextColor(String flipTextColor) {
            this.flipTextColor = flipTextColor;
            return this;
        }

        public Builder setFlipTextSize(int flipTextSize) {
            this.flipTextSize = flipTextSize;
            return this;
        }

        public Builder setNoPicMode(boolean noPicMode) {
            this.noPicMode = noPicMode;
            return this;
        }

        public Builder setShowClose(boolean showClose) {
            this.showClose = showClose;
            return this;
        }

        public Builder setSubTitleTextColor(String subTitleTextColor) {
            this.subTitleTextColor = subTitleTextColor;
            return this;
        }

        public Builder setSubTitleTextSize(int subTitleTextSize) {
            this.subTitleTextSize = subTitleTextSize;
            return this;
        }

        /**
         * Colors are kept as plain strings, with no parsing or format check here.
         */
        public Builder setTitleTextColor(String titleTextColor) {
            this.titleTextColor = titleTextColor;
            return this;
        }

        public Builder setTitleTextSize(int titleTextSize) {
            this.titleTextSize = titleTextSize;
            return this;
        }

        /**
         * The style is an int passed through unchanged to getTitleTextStyle.
         */
        public Builder setTitleTextStyle(int titleTextStyle) {
            this.titleTextStyle = titleTextStyle;
            return this;
        }

    }
}
