package com.zalbevan.protocol.sdk.draw;

import com.zalbevan.protocol.core.ICloudLoadParam;

/**
 * 沉浸式广告请求参数
 */
public interface IDrawParam extends ICloudLoadParam {
}
