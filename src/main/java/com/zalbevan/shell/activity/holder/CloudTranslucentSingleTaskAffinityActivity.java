package com.zalbevan.shell.activity.holder;

import com.zalbevan.shell.activity.holder.base.CloudInterceptStartBaseActivity;

/**
 * 透明页面，singleTask，独立任务栈
 */
public class CloudTranslucentSingleTaskAffinityActivity extends CloudInterceptStartBaseActivity {
}
