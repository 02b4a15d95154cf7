/*
 * Calls the shell makes into the plugin: deep-link dispatch, start-activity interception,
 * reporting the external splash result, and login and logout.
 */
package com.zalbevan.protocol;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 插件交给壳的业务桥接
 */
public interface IBizPluginBridge {
    String KEY = "biz_plugin_bridge";

    boolean dispatchDeepLink(Activity activity, Uri uri);

    void interceptStartActivity(Intent intent);

    void syncExSplashState(boolean isSuccess, String reason);

    void login(String screen, boolean longLive);

    void logout();
}
