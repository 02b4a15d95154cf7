/*
 * Plain holder grouping an installed plugin's package info, its parsed receivers, its context and
 * the bridge provider used to look up its interfaces.
 */
package com.galdetix.host.library;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.galdetix.host.library.parser.ComponentBean;
import com.galdetix.plugin.api.IBridgeProvider;

import java.util.List;

/**
 * 已安装插件的信息
 */
public class PluginInfo {
    public PackageInfo packageInfo;
    public List<ComponentBean> receivers;
    public Context context;
    public IBridgeProvider pluginBridgeProvider;
}
