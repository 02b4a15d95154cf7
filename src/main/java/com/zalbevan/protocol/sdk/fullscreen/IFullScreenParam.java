/*
 * Full-screen video request: the common load fields plus an int orientation.
 */
package com.zalbevan.protocol.sdk.fullscreen;

import com.zalbevan.protocol.core.ICloudLoadParam;

/**
 * 全屏视频广告请求参数
 */
public interface IFullScreenParam extends ICloudLoadParam {
    int getOrientation();
}
