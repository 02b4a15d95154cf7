package com.zalbevan.shell.activity.holder;

import com.zalbevan.shell.activity.holder.base.CloudInterceptStartBaseActivity;

/**
 * 落地页
 */
public class CloudLPActivity extends CloudInterceptStartBaseActivity {
}
