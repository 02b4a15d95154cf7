// Stand-in for the ad plug-in (an ad service, not rebuilt): its business bridge for the shell. Deep
// links of its own scheme start its activity; the other calls are kept in PluginEvents.
package com.zalbevan.adware;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zalbevan.protocol.IBizPluginBridge;

public class AdBizBridge implements IBizPluginBridge {
    public static final String SCHEME = "zalbevanad";

    @Override
    public boolean dispatchDeepLink(Activity activity, Uri uri) {
        if (uri == null || !SCHEME.equals(uri.getScheme())) {
            return false;
        }
        PluginSetup.get().getPluginContext().startActivity(new Intent()
                .setClassName("com.zalbevan.adware", "com.zalbevan.adware.AdActivity").setData(uri));
        return true;
    }

    @Override
    public void interceptStartActivity(Intent intent) {
        PluginEvents.EVENTS.add("interceptStartActivity:" + intent.getComponent().getClassName());
    }

    @Override
    public void syncExSplashState(boolean isSuccess, String reason) {
        PluginEvents.EVENTS.add("syncExSplashState:" + isSuccess);
    }

    @Override
    public void login(String screen, boolean longLive) {
        PluginEvents.EVENTS.add("login:" + screen + ":" + longLive);
    }

    @Override
    public void logout() {
        PluginEvents.EVENTS.add("logout");
    }
}
