package com.zalbevan.shell.activity.holder;

import com.zalbevan.shell.activity.holder.base.CloudInterceptStartBaseActivity;

/**
 * 透明页面
 */
public class CloudTranslucentFragmentActivity extends CloudInterceptStartBaseActivity {
}
