/*
 * Keeps an in-memory registry from project key to name, and reads each registered project's
 * environment from a private preferences file. It falls back to "online" whenever the app context,
 * the key or the registration is missing.
 */
package com.galdetix.env;

import android.content.Context;
import android.text.TextUtils;

import com.galdetix.host.library.PluginManager;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 各项目的环境切换：环境保存在应用的SharedPreferences中，未设置即为线上环境
 */
public class EnvSwitcher {
    private static final String SP_NAME = "env_switcher";
    private static final String ONLINE = "online";
    private static final ConcurrentHashMap<String, String> sProjects = new ConcurrentHashMap<>();

    /**
     * Blank names or keys are silently ignored, and registering a key again replaces its name.
     */
    public static void register(String name, String projectKey) {
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(projectKey)) {
            sProjects.put(projectKey, name);
        }
    }

    public static String getProjectEnv(String projectKey) {
        Context context = PluginManager.getApp();
        // Unregistered keys always read as online, even if a value was stored for them in
        // preferences.
        if (context == null || TextUtils.isEmpty(projectKey) || !sProjects.containsKey(projectKey)) {
            return ONLINE;
        }
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(projectKey, ONLINE);
    }

    public static boolean isOnline(String env) {
        return TextUtils.isEmpty(env) || ONLINE.equals(env);
    }
}
