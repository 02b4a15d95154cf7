/*
 * Trampoline Activity: forwards its intent's data Uri to the plugin's deep-link dispatch, then
 * closes itself.
 */
package com.zalbevan.shell.activity;

import android.app.Activity;
import android.os.Bundle;

import com.zalbevan.shell.BizPluginBridgeProxy;

/**
 * 深度链接入口：把链接交给插件分发后关闭
 */
public class CloudDeepLinkActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            BizPluginBridgeProxy.getInstance().dispatchDeepLink(this, getIntent().getData());
        }
        // finish runs whether or not an intent was present, so the activity ends in onCreate.
        finish();
    }
}
