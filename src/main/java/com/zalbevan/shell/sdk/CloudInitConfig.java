/*
 * Immutable bundle of SDK initialization inputs: the Application, the app channel id, an init
 * callback, multi-process and user-info flags, and two strings. Callers fill a Builder and call
 * build, which copies each field once; the config has a getter for every field.
 */
package com.zalbevan.shell.sdk;

import android.app.Application;

/**
 * SDK初始化参数
 */
public class CloudInitConfig {
    /**
     * Typed as Application rather than Context, so callers must pass the application object.
     */
    private final Application context;
    private final String appChannelId;
    /**
     * Callback type nested in CloudSdk; null when the builder never set one.
     */
    private final CloudSdk.InitializeCallBack callBack;
    /**
     * Defaults to false when setSupportMutiProcess is never called, as enableUserInfo does.
     */
    private final boolean supportMutiProcess;
    private final boolean enableUserInfo;
    private final String wlbProjectName;
    private final String openSdkVer;

    /**
     * Reads the builder's fields at this moment; setter calls on the builder afterwards do not
     * change this config.
     */
    private CloudInitConfig(Builder builder) {
        this.context = builder.context;
        this.appChannelId = builder.appChannelId;
        this.callBack = builder.callBack;
        this.supportMutiProcess = builder.supportMutiProcess;
        this.enableUserInfo = builder.enableUserInfo;
        this.wlbProjectName = builder.wlbProjectName;
        this.openSdkVer = builder.openSdkVer;
    }

    public Application getContext() {
        return context;
    }

    public String getAppChannelId() {
        return appChannelId;
    }

    public CloudSdk.InitializeCallBack getCallBack() {
        return callBack;
    }

    public boolean isSupportMutiProcess() {
        return supportMutiProcess;
    }

    public boolean isEnableUserInfo() {
        return enableUserInfo;
    }

    public String getWlbProjectName() {
        return wlbProjectName;
    }

    public String getOpenSdkVer() {
        return openSdkVer;
    }

    /**
     * No field is required: build never checks, so a missing context or channel id shows up only
     * as null from its getter.
     */
    public static class Builder {
        private Application context;
        private String appChannelId;
        private CloudSdk.InitializeCallBack callBack;
        private boolean supportMutiProcess;
        private boolean enableUserInfo;
        private String wlbProjectName;
        private String openSdkVer;

        public Builder setContext(Application context) {
            this.context = context;
            return this;
        }

        public Builder setAppChannelId(String appChannelId) {
            this.appChannelId = appChannelId;
            return this;
        }

        public Builder setCallBack(CloudSdk.InitializeCallBack callBack) {
            this.callBack = callBack;
            return this;
        }

        public Builder setSupportMutiProcess(boolean supportMutiProcess) {
            this.supportMutiProcess = supportMutiProcess;
            return this;
        }

        public Builder setEnableUserInfo(boolean enableUserInfo) {
            this.enableUserInfo = enableUserInfo;
            return this;
        }

        public Builder setWlbProjectName(String wlbProjectName) {
            this.wlbProjectName = wlbProjectName;
            return this;
        }

        public Builder setOpenSdkVer(String openSdkVer) {
            this.openSdkVer = openSdkVer;
            return this;
        }

        /**
         * A builder can be reused; e.g. build, then setAppChannelId with another value, then build
         * again, gives two configs that differ only in that id.
         */
        public CloudInitConfig build() {
            return new CloudInitConfig(this);
        }
    }
}
