package com.zalbevan.shell.activity.holder;

import com.zalbevan.shell.activity.holder.base.CloudInterceptStartBaseActivity;

/**
 * 锁屏详情页
 */
public class CloudLockScreenDetailActivity extends CloudInterceptStartBaseActivity {
}
