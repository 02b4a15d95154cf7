/*
 * Rewrites intents that name plugin components so they target host placeholder classes, then hands
 * them to the platform. Activity starts look up the plugin's ActivityInfo for the tag and let
 * ComponentAllocator choose a placeholder by launch mode. They also attach the plugin tag, class
 * and screen orientation as a nested bundle. Service starts and binds claim or reuse a service
 * placeholder, while stops only look up the one already in use. The start, stop and bind methods
 * do nothing, or return null or false, when the context is null, the intent has no explicit
 * component, the tag is empty or no placeholder is found.
 */
package com.galdetix.host.library;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.galdetix.plugin.api.host.IHostComponentBridge;

/**
 * 宿主组件桥接，处理插件Activity与Service的启动、停止与绑定
 */
public class HostComponentBridge implements IHostComponentBridge {

    // 使用组件的插件标识
    private String mTag;

    /**
     * The tag identifies the plugin both in allocator records and in the PluginInstaller lookup.
     * An empty tag makes every intent rewrite return null.
     */
    public HostComponentBridge(String tag) {
        this.mTag = tag;
    }

    @Override
    public void startActivity(Context context, Intent startIntent) {
        // Allocation happens here, before resolution, so a placeholder stays recorded even if the
        // start below is skipped or fails.
        Intent newIntent = createNewIntent(context, startIntent);
        if (context == null || null == newIntent) {
            return;
        }

        PackageManager manager = context.getPackageManager();
        // Returns without starting when no activity resolves the rewritten intent, for instance
        // when the placeholder name is not declared in the manifest.
        if (manager == null || newIntent.resolveActivity(manager) == null) {
            return;
        }

        // Platform exceptions are printed and swallowed, so the caller gets no signal of failure.
        try {
            context.startActivity(newIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startActivityForResult(Activity activity, Intent startIntent, int requestCode) {
        // Same flow as startActivity, except that the result is delivered back to this activity
        // under requestCode.
        Intent newIntent = createNewIntent(activity, startIntent);
        if (activity == null || null == newIntent) {
            return;
        }

        PackageManager manager = activity.getPackageManager();
        if (manager == null || newIntent.resolveActivity(manager) == null) {
            return;
        }

        try {
            activity.startActivityForResult(newIntent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startService(Context context, Intent serviceIntent) {
        Intent newIntent = createNewIntentForService(context, serviceIntent);
        if (context == null || null == newIntent) {
            return;
        }
        try {
            context.startService(newIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ComponentName startServiceV2(Context context, Intent serviceIntent) {
        // Returns the component name the platform reports as started, or null on any rejection or
        // exception.
        Intent newIntent = createNewIntentForService(context, serviceIntent);
        if (context == null || null == newIntent) {
            return null;
        }
        try {
            return context.startService(newIntent);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public ComponentName startForegroundService(Context context, Intent serviceIntent) {
        // Context.startForegroundService exists only from API 26, so earlier versions get null and
        // nothing is started.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }
        Intent newIntent = createNewIntentForService(context, serviceIntent);
        if (context == null || null == newIntent) {
            return null;
        }
        try {
            return context.startForegroundService(newIntent);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean stopService(Context context, Intent serviceIntent) {
        // Uses the placeholder already recorded for this plugin class and allocates nothing. If
        // none is recorded, it returns false, and the occupier record is left in place after
        // stopping.
        Intent newIntent = createNewIntentForStopService(context, serviceIntent);
        boolean result = false;
        if (context != null && null != newIntent) {
            result = context.stopService(newIntent);
        }
        return result;
    }

    @Override
    public boolean bindService(Context context, Intent service, ServiceConnection connection,
            int flags) {
        // Binding allocates the same way a start does, so the bound placeholder is claimed for
        // this tag and class.
        Intent newIntent = createNewIntentForService(context, service);
        boolean result = false;
        if (context != null && null != newIntent) {
            result = context.bindService(newIntent, connection, flags);
        }
        return result;
    }

    @Override
    public void unbindService(Context context, ServiceConnection connection) {
        if (context == null) {
            return;
        }
        // Unbinding goes straight to the platform; the connection is neither checked nor mapped.
        context.unbindService(connection);
    }

    private Intent createNewIntentForService(Context context, Intent pluginIntent) {
        Intent newIntent = null;
        if (context == null || null == pluginIntent || TextUtils.isEmpty(mTag)) {
            return newIntent;
        }

        ComponentName componentName = pluginIntent.getComponent();
        if (null == componentName) {
            return newIntent;
        }

        String holderName = ComponentAllocator.allocService(mTag, componentName.getClassName());
        if (TextUtils.isEmpty(holderName)) {
            return newIntent;
        }

        newIntent = new Intent(pluginIntent);
        // setClassName with a context uses that context's package name, so the placeholder must be
        // declared in the host app.
        newIntent.setClassName(context, holderName);

        return newIntent;
    }

    private Intent createNewIntentForStopService(Context context, Intent pluginIntent) {
        Intent newIntent = null;
        if (context == null || null == pluginIntent || TextUtils.isEmpty(mTag)) {
            return newIntent;
        }

        ComponentName componentName = pluginIntent.getComponent();
        if (null == componentName) {
            return newIntent;
        }

        // This is a lookup only, so stopping never claims a new placeholder.
        String holderName = ComponentAllocator
                .findRunningService(mTag, componentName.getClassName());
        if (TextUtils.isEmpty(holderName)) {
            return newIntent;
        }

        newIntent = new Intent(pluginIntent);
        newIntent.setClassName(context, holderName);

        return newIntent;
    }

    private Intent createNewIntent(Context context, Intent pluginIntent) {
        Intent newIntent = null;
        if (context == null || null == pluginIntent || TextUtils.isEmpty(mTag)) {
            return newIntent;
        }

        ComponentName componentName = pluginIntent.getComponent();
        if (null == componentName) {
            return newIntent;
        }

        PluginInfo pluginInfo = PluginInstaller.queryPluginInfo(mTag);
        if (null == pluginInfo || pluginInfo.packageInfo == null) {
            return newIntent;
        }

        ActivityInfo[] activities = pluginInfo.packageInfo.activities;
        if (activities == null || activities.length == 0) {
            return newIntent;
        }

        String pluginClassName = componentName.getClassName();
        ActivityInfo targetPluginActivity = null;
        // Matches the intent's class name against the plugin's declared activities. An undeclared
        // class makes the method return null.
        for (ActivityInfo activity : activities) {
            if (TextUtils.equals(pluginClassName, activity.name)) {
                targetPluginActivity = activity;
                break;
            }
        }
        if (null == targetPluginActivity) {
            return newIntent;
        }

        String holderName = ComponentAllocator.allocActivity(mTag, targetPluginActivity);
        if (TextUtils.isEmpty(holderName)) {
            return newIntent;
        }

        newIntent = new Intent(pluginIntent);
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        newIntent.setClassName(context, holderName);
        // The plugin tag, plugin class and declared screen orientation travel inside one nested
        // bundle stored under extra_plugin_bundle.
        Bundle bundle = new Bundle();
        bundle.putString("extra_plugin_tag", mTag);
        bundle.putString("extra_plugin_component_class", pluginClassName);
        bundle.putInt("extra_plugin_orientation", targetPluginActivity.screenOrientation);
        newIntent.putExtra("extra_plugin_bundle", bundle);

        return newIntent;
    }

}
