/*
 * Contract by which a host initializes a plugin with a Bundle, the plugin's Context and the host
 * Application, then passes it host objects under string keys.
 */
package com.galdetix.plugin.api.plugin;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * 宿主初始化插件，并把宿主对象交给插件
 */
public interface IPluginSetupBridge {
    String KEY = "plugin_setup_bridge";

    void setupPlugin(Bundle bundle, Context pluginContext, Application hostApplication);

    void putHostBridge(String key, Object bridge);
}
