/*
 * Hosts a plugin's service on a stub Service class. The constructor asks ComponentAllocator which
 * plugin tag and plugin service class occupy this stub's class name, then builds an
 * IPluginServiceBridge from that plugin's bridge factory. Service callbacks then go to the bridge,
 * which reaches the Service implementation through the callSuperXxx methods. When no bridge
 * exists, the stub behaves as a bare Service whose onBind returns null. A bridged onDestroy hands
 * the stub's slot back to ComponentAllocator.
 */
package com.galdetix.host.library.component;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;
import android.text.TextUtils;

import com.galdetix.host.library.ComponentAllocator;
import com.galdetix.host.library.PluginInfo;
import com.galdetix.host.library.PluginInstaller;
import com.galdetix.plugin.api.host.IHostServiceBridge;
import com.galdetix.plugin.api.plugin.IPluginComponentBridgeFactory;
import com.galdetix.plugin.api.plugin.IPluginServiceBridge;

/**
 * Service代理
 */
public class HostBaseService extends Service implements IHostServiceBridge {
    /**
     * Filled only in the constructor, from the occupier. All three stay null when no occupier is
     * registered under this class name.
     */
    private String mTag;
    private String mPluginServiceClassName;
    private PluginInfo mPluginInfo;

    /**
     * Null makes every callback fall back to the Service implementation. It is never reassigned
     * after the constructor.
     */
    private IPluginServiceBridge mPluginServiceBridge;

    //只允许使用无参构造函数
    public HostBaseService() {
        // Android creates services through this constructor before attaching a Context, so only
        // static lookups happen here. getClass() is the runtime class, so a subclass looks up its
        // own name, and its occupier must already be registered because the lookup is not retried
        // later.
        ComponentAllocator.ComponentOccupier occupier =
                ComponentAllocator.findComponentOccupier(getClass().getName());
        if (occupier != null) {
            mTag = occupier.tag;
            mPluginServiceClassName = occupier.pluginClassName;
            if (!TextUtils.isEmpty(mTag)) {
                mPluginInfo = PluginInstaller.queryPluginInfo(mTag);
                if (mPluginInfo != null && mPluginInfo.pluginBridgeProvider != null) {
                    IPluginComponentBridgeFactory pluginComponentBridgeFactory = mPluginInfo
                            .pluginBridgeProvider.getBridge(
                                    IPluginComponentBridgeFactory.KEY, IPluginComponentBridgeFactory.class);
                    if (pluginComponentBridgeFactory != null) {
                        // The class name is passed through unchecked, even when null or empty; the
                        // factory decides what to return.
                        mPluginServiceBridge = pluginComponentBridgeFactory.createPluginServiceBridge(
                                mPluginServiceClassName);
                    }
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (mPluginServiceBridge != null) {
            // Without a bridge, returning null tells the framework that this service offers no
            // binding.
            return mPluginServiceBridge.onBind(intent);
        }
        return null;
    }

    @Override
    public void onCreate() {
        if (mPluginServiceBridge != null) {
            // The host is attached here rather than in the constructor. The bridge therefore first
            // sees its host in onCreate, which the Service lifecycle runs before onStartCommand or
            // onBind.
            mPluginServiceBridge.setHostService(this, this);
            mPluginServiceBridge.onCreate();
        } else {
            super.onCreate();
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        if (mPluginServiceBridge != null) {
            mPluginServiceBridge.onStart(intent, startId);
        } else {
            super.onStart(intent, startId);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mPluginServiceBridge != null) {
            // The bridge's return value, such as START_STICKY or START_NOT_STICKY, decides how the
            // system treats the service after its process is killed.
            return mPluginServiceBridge.onStartCommand(intent, flags, startId);
        } else {
            return super.onStartCommand(intent, flags, startId);
        }
    }

    @Override
    public void onDestroy() {
        if (mPluginServiceBridge != null) {
            mPluginServiceBridge.onDestroy();
            // The slot is recycled only after the plugin's onDestroy returns. If that call throws,
            // the slot is not recycled. Without a bridge, recycleComponent is never called, even
            // when an occupier was found.
            ComponentAllocator.recycleComponent(getClass().getName());
        } else {
            super.onDestroy();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (mPluginServiceBridge != null) {
            mPluginServiceBridge.onConfigurationChanged(newConfig);
        } else {
            super.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onLowMemory() {
        if (mPluginServiceBridge != null) {
            mPluginServiceBridge.onLowMemory();
        } else {
            super.onLowMemory();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        if (mPluginServiceBridge != null) {
            mPluginServiceBridge.onTrimMemory(level);
        } else {
            super.onTrimMemory(level);
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (mPluginServiceBridge != null) {
            return mPluginServiceBridge.onUnbind(intent);
        }
        // With no bridge, Service.onUnbind returns false, so the system won't call onRebind for
        // later binds.
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        if (mPluginServiceBridge != null) {
            mPluginServiceBridge.onRebind(intent);
        } else {
            super.onRebind(intent);
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        if (mPluginServiceBridge != null) {
            mPluginServiceBridge.onTaskRemoved(rootIntent);
        } else {
            super.onTaskRemoved(rootIntent);
        }
    }

    @Override
    public void callSuperOnCreate() {
        // These call Service directly, so a bridge that uses them doesn't loop back into the
        // overrides above.
        super.onCreate();
    }

    @Override
    public void callSuperOnStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int callSuperOnStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void callSuperOnDestroy() {
        super.onDestroy();
    }

    @Override
    public void callSuperOnConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void callSuperOnLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void callSuperOnTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public boolean callSuperOnUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void callSuperOnRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public void callSuperOnTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

}
