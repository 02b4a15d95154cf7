/*
 * Probe fetched by KEY; the host compares its checkValue result to decide whether the plugin runs.
 */
package com.galdetix.plugin.api.plugin;

/**
 * 宿主检查插件能否运行，插件返回"success"
 */
public interface IPluginCheckBridge {
    String KEY = "plugin_check_bridge";

    String checkValue();
}
