package com.zalbevan.shell.activity.holder;

import com.zalbevan.shell.activity.holder.base.CloudInterceptStartBaseActivity;

/**
 * 透明页面，singleInstance
 */
public class CloudTranslucentSingleInstanceActivity extends CloudInterceptStartBaseActivity {
}
