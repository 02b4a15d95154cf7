package com.zalbevan.protocol.sdk.flow;

import com.zalbevan.protocol.core.ICloudLoadParam;

/**
 * 信息流广告请求参数
 */
public interface INativeParam extends ICloudLoadParam {
}
