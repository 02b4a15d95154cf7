package com.galdetix.host.library.component;

/**
 * 插件SingleTop模式Activity的占位Activity
 */
public class HostSingleTopActivity__PLUGIN__COMP__9 extends HostBaseActivity {
}
