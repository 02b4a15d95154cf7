package com.galdetix.host.library.component;

/**
 * 插件SingleTask模式Activity的占位Activity
 */
public class HostSingleTaskActivity__PLUGIN__COMP__3 extends HostBaseActivity {
}
