package com.zalbevan.shell.sdk.draw;

import com.zalbevan.protocol.core.ICloudDraw;
import com.zalbevan.protocol.core.ICloudLoadManager;

import java.util.List;

/**
 * 沉浸式广告加载监听
 */
public interface DrawLoadListener extends ICloudLoadManager.CloudLoadListener<List<? extends ICloudDraw>> {
}
