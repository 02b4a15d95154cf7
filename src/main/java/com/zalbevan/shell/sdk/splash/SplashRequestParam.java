/*
 * Splash ad request whose values are fixed when it is built. Builder collects the activity,
 * container, size, ad sense id and timeout, and build() copies them into final fields through the
 * private constructor. Values left unset keep Java defaults: null for references and 0 for sizes
 * and timeout. SplashManager reads the timeout as the number of milliseconds to wait for SDK
 * initialization.
 */
package com.zalbevan.shell.sdk.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.zalbevan.protocol.sdk.splash.ISplashRequestParam;

/**
 * 开屏广告请求参数
 */
public class SplashRequestParam implements ISplashRequestParam {
    private final Activity activity;
    private final ViewGroup container;
    /**
     * Reported as the accepted express view width. It is 0 if setContainerSize was never called.
     */
    private final int containerWidth;
    private final int containerHeight;
    private final String adSenseId;
    /**
     * In milliseconds. With the default of 0, SplashManager's wait ends almost at once with -20001
     * if no bridge is ready yet.
     */
    private final long timeout;

    /**
     * Values are copied at build time, so changing the builder later does not change a request
     * that was already built.
     */
    private SplashRequestParam(Builder builder) {
        this.activity = builder.activity;
        this.container = builder.container;
        this.containerWidth = builder.containerWidth;
        this.containerHeight = builder.containerHeight;
        this.adSenseId = builder.adSenseId;
        this.timeout = builder.timeout;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public ViewGroup getContainer() {
        return container;
    }

    @Override
    public long getTimeout() {
        return timeout;
    }

    @Override
    public String getAdSenseId() {
        return adSenseId;
    }

    /**
     * Width and height come from setContainerSize and are not measured from the container view.
     */
    @Override
    public int getExpressViewAcceptedWidth() {
        return containerWidth;
    }

    @Override
    public int getExpressViewAcceptedHeight() {
        return containerHeight;
    }

    @Override
    public String getExt() {
        // This returns a fixed empty value and never null.
        return "";
    }

    public static class Builder {
        private Activity activity;
        private ViewGroup container;
        private int containerWidth;
        private int containerHeight;
        private String adSenseId;
        private long timeout;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setContainer(ViewGroup container) {
            this.container = container;
            return this;
        }

        /**
         * Both values are stored as given, with no check for zero or negative sizes.
         */
        public Builder setContainerSize(int width, int height) {
            this.containerWidth = width;
            this.containerHeight = height;
            return this;
        }

        public Builder setAdSenseId(String adSenseId) {
            this.adSenseId = adSenseId;
            return this;
        }

        /**
         * 等待SDK初始化并加载的超时时间，毫秒
         */
        public Builder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        /**
         * Each call creates a new request from the current builder values, so one builder can
         * produce several requests.
         */
        public SplashRequestParam build() {
            return new SplashRequestParam(this);
        }
    }
}
