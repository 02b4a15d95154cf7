package com.zalbevan.shell.activity.holder;

import com.zalbevan.shell.activity.holder.base.CloudInterceptStartBaseActivity;

/**
 * 激励视频播放页
 */
public class CloudRewardVideoPlayActivity extends CloudInterceptStartBaseActivity {
}
