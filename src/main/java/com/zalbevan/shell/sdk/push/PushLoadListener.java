package com.zalbevan.shell.sdk.push;

import com.zalbevan.protocol.core.ICloudLoadManager;

/**
 * 推送广告加载监听（SDK统一注册）
 */
public interface PushLoadListener extends ICloudLoadManager.CloudPushLoadListener {
}
