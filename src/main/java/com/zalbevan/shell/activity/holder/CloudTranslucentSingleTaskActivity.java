package com.zalbevan.shell.activity.holder;

import com.zalbevan.shell.activity.holder.base.CloudInterceptStartBaseActivity;

/**
 * 透明页面，singleTask
 */
public class CloudTranslucentSingleTaskActivity extends CloudInterceptStartBaseActivity {
}
