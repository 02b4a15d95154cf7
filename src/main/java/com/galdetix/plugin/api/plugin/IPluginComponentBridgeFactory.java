/*
 * Plugin-side factory, fetched by KEY, that builds activity or service bridges from a plugin
 * component class name.
 */
package com.galdetix.plugin.api.plugin;

/**
 * 为宿主占位组件创建插件组件的桥接
 */
public interface IPluginComponentBridgeFactory {
    String KEY = "plugin_component_bridge_factory";

    IPluginActivityBridge createPluginActivityBridge(String className);

    IPluginServiceBridge createPluginServiceBridge(String className);
}
