package com.galdetix.plugin.api;

/**
 * 插件对外提供桥接对象的入口
 */
public interface IBridgeProvider {
    <T> T getBridge(String key, Class<T> clazz);
}
