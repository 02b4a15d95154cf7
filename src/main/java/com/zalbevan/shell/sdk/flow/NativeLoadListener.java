package com.zalbevan.shell.sdk.flow;

import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudNative;

import java.util.List;

/**
 * 信息流广告加载监听
 */
public interface NativeLoadListener extends ICloudLoadManager.CloudLoadListener<List<? extends ICloudNative>> {
}
