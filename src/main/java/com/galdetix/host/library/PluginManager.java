/*
 * Process-wide entry point for the host: init stores the Application once, placeholder activities
 * and services are handed to ComponentAllocator, Project descriptions are registered by package
 * name, and obtainPlugin hands out one shared PluginClient per package name.
 */
package com.galdetix.host.library;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.text.TextUtils;

import com.galdetix.env.EnvSwitcher;
import com.galdetix.host.library.common.LogUtils;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class PluginManager {
    private static Application sApp;
    private static boolean sInitialed = false;
    private static HashMap<String, Project> projects = new HashMap<>();
    private static ConcurrentHashMap<String, PluginClient> cachedWrappers = new ConcurrentHashMap<>();

    public static Application getApp() {
        return sApp;
    }

    /**
     * Synchronized and guarded by sInitialed, so later calls, even with another Application, are
     * ignored.
     */
    public synchronized static void init(Application application) {
        if (sInitialed) {
            return;
        }
        sApp = application;
        EnvSwitcher.register("商业化插件升级", "mobPlugin");
        sInitialed = true;
    }

    /**
     * Has no effect; the listener passed in is not stored anywhere.
     */
    @Deprecated
    public static void setOnStatisticListener(OnStatisticListener onStatisticListener) {
    }

    public static void addPlaceHolderActivity(Class<Activity> hostActivityClass, int launchMode) {
        ComponentAllocator.addPlaceHolderActivity(hostActivityClass, launchMode);
    }

    public static void addPlaceHolderService(Class<Service> hostServiceClass) {
        ComponentAllocator.addPlaceHolderService(hostServiceClass);
    }

    /**
     * The first Project for a package name wins; later ones with the same name and ones with an
     * empty name are dropped silently. Returns true whenever the array is non-empty, even if
     * nothing was added.
     */
    public static boolean registerPlugins(Project... list) {
        if (list == null || list.length == 0) {
            return false;
        }
        for (Project project : list) {
            if (project == null) {
                continue;
            }
            String pkg = project.getPackageName();
            if (!TextUtils.isEmpty(pkg) && !projects.containsKey(pkg)) {
                projects.put(pkg, project);
            }
        }
        return true;
    }

    /**
     * Throws for a null project; otherwise returns the client for its package name, even when an
     * earlier Project with that name kept its place.
     */
    public static PluginClient registerPlugin(final Project project) {
        if (project == null) {
            throw new RuntimeException("register plugin failed, project is null");
        }
        LogUtils.d("注册插件，project = " + project.toString());
        if (!registerPlugins(project)) {
            throw new RuntimeException("register plugin failed");
        }
        LogUtils.d("注册插件成功：" + project.getFileName());
        return obtainPlugin(project.getPackageName());
    }

    /**
     * putIfAbsent makes concurrent callers end with the same PluginClient, and a losing thread's
     * new client is discarded. No check is made that the package was registered.
     */
    public static PluginClient obtainPlugin(String pkg) {
        if (cachedWrappers.get(pkg) == null) {
            cachedWrappers.putIfAbsent(pkg, new PluginClient(pkg));
        }
        return cachedWrappers.get(pkg);
    }

    public static Project getProject(String key) {
        return projects.get(key);
    }
}
