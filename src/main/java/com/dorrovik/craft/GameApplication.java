/*
 * Application subclass that, when the process creates it, initialises the cloud SDK with a config
 * built around this application context.
 */
package com.dorrovik.craft;

import android.app.Application;

import com.zalbevan.shell.sdk.CloudInitConfig;
import com.zalbevan.shell.sdk.CloudSdk;

/**
 * 应用入口：初始化广告SDK
 */
public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        CloudSdk.init(new CloudInitConfig.Builder()
                .setContext(this)
                .build());
    }
}
