/*
 * Gives plugin code its own class loader, resources and application while sending component calls
 * back to the host. Resources, assets and class loader fall back to the base context when none
 * were supplied. Activity and service calls go to IHostComponentBridge with the base context, and
 * they become no-ops returning null or false when no bridge is set.
 */
package com.galdetix.host.library;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;

import com.galdetix.plugin.api.host.IHostComponentBridge;

public class PluginContext extends ContextThemeWrapper {
    private ClassLoader mClassLoader;
    private Resources mResources;
    private IHostComponentBridge mHostComponentBridge;

    private Application mApplication;

    public PluginContext(Context base, ClassLoader classLoader, Resources resources, IHostComponentBridge hostComponentBridge) {
        // The theme is always the platform's base android.R.style.Theme, whatever the base context
        // uses.
        super(base, android.R.style.Theme);
        mClassLoader = classLoader;
        mResources = resources;
        mHostComponentBridge = hostComponentBridge;
    }

    /**
     * Until this is called, getApplicationContext returns null instead of falling back to the base
     * context's application.
     */
    void setApplication(Application application){
        mApplication = application;
    }

    @Override
    public Resources getResources() {
        return mResources == null ? super.getResources() : mResources;
    }

    @Override
    public AssetManager getAssets() {
        // Assets come from the same Resources object, so asset and resource lookups agree.
        return mResources == null ? super.getAssets() : mResources.getAssets();
    }

    @Override
    public ClassLoader getClassLoader() {
        return mClassLoader == null ? super.getClassLoader() : mClassLoader;
    }

    @Override
    public Context getApplicationContext() {
        return mApplication;
    }

    @Override
    public void startActivity(Intent intent) {
        if (mHostComponentBridge != null) {
            // The bridge receives the unwrapped base context, not this wrapper.
            mHostComponentBridge.startActivity(getBaseContext(), intent);
        }
    }

    @Override
    public ComponentName startService(Intent service) {
        // Only this method checks for a null intent; the other service calls pass nulls on to the
        // bridge.
        if (service == null) {
            return null;
        }

        if (mHostComponentBridge != null) {
            return mHostComponentBridge.startServiceV2(getBaseContext(), service);
        }
        return null;
    }

    @Override
    public boolean stopService(Intent service) {
        if (mHostComponentBridge != null) {
            return mHostComponentBridge.stopService(getBaseContext(), service);
        }
        return false;
    }

    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        if (mHostComponentBridge != null) {
            return mHostComponentBridge.bindService(getBaseContext(), service, conn, flags);
        }
        return false;
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        if (mHostComponentBridge != null) {
            mHostComponentBridge.unbindService(getBaseContext(), conn);
        }
    }

    @Override
    public ComponentName startForegroundService(Intent service) {
        // Forwarded to the bridge, like the other service calls, instead of calling the platform
        // implementation.
        if (mHostComponentBridge != null) {
            return mHostComponentBridge.startForegroundService(getBaseContext(), service);
        }
        return null;
    }


}
