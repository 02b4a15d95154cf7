/*
 * Contract a plugin service implements so the host stub service can forward its lifecycle and
 * binding callbacks to it. setHostService hands over the real service and its IHostServiceBridge,
 * and results such as onBind's IBinder come from the plugin.
 */
package com.galdetix.plugin.api.plugin;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import com.galdetix.plugin.api.host.IHostServiceBridge;

/**
 * 插件Service，由宿主占位Service驱动
 */
public interface IPluginServiceBridge {
    void setHostService(Service service, IHostServiceBridge hostBridge);

    IBinder onBind(Intent intent);

    void onCreate();

    void onStart(Intent intent, int startId);

    int onStartCommand(Intent intent, int flags, int startId);

    void onDestroy();

    void onConfigurationChanged(Configuration newConfig);

    void onLowMemory();

    void onTrimMemory(int level);

    boolean onUnbind(Intent intent);

    void onRebind(Intent intent);

    void onTaskRemoved(Intent rootIntent);
}
