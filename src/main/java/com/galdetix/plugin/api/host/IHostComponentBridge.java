/*
 * Host-side interface, looked up by KEY, through which plugin code starts, stops and binds
 * activities and services, passing its own context or activity along with the intent.
 */
package com.galdetix.plugin.api.host;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

/**
 * 插件通过宿主启动、停止、绑定组件
 */
public interface IHostComponentBridge {
    String KEY = "host_component_bridge";

    void startActivity(Context context, Intent intent);

    void startActivityForResult(Activity activity, Intent intent, int requestCode);

    void startService(Context context, Intent intent);

    /**
     * Variant of startService that returns a ComponentName instead of void.
     */
    ComponentName startServiceV2(Context context, Intent intent);

    ComponentName startForegroundService(Context context, Intent intent);

    boolean stopService(Context context, Intent intent);

    boolean bindService(Context context, Intent intent, ServiceConnection connection, int flags);

    void unbindService(Context context, ServiceConnection connection);
}
