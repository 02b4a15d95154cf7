/*
 * Gives plugin service code the host stub service's superclass service callbacks, each mirrored
 * under a callSuper prefix; IPluginServiceBridge receives it through setHostService.
 */
package com.galdetix.plugin.api.host;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * 宿主占位Service的父类方法，供插件Service调用
 */
public interface IHostServiceBridge {
    void callSuperOnCreate();

    void callSuperOnStart(Intent intent, int startId);

    int callSuperOnStartCommand(Intent intent, int flags, int startId);

    void callSuperOnDestroy();

    void callSuperOnConfigurationChanged(Configuration newConfig);

    void callSuperOnLowMemory();

    void callSuperOnTrimMemory(int level);

    boolean callSuperOnUnbind(Intent intent);

    void callSuperOnRebind(Intent intent);

    void callSuperOnTaskRemoved(Intent rootIntent);
}
