package com.galdetix.host.library.component;

/**
 * 插件SingleInstance模式Activity的占位Activity
 */
public class HostSingleInstanceActivity__PLUGIN__COMP__3 extends HostBaseActivity {
}
