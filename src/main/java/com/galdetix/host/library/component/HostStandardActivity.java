package com.galdetix.host.library.component;

/**
 * 插件standard模式Activity的占位Activity
 */
public class HostStandardActivity extends HostBaseActivity {
}
