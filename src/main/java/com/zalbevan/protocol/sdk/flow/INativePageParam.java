package com.zalbevan.protocol.sdk.flow;

import com.zalbevan.protocol.core.ICloudLoadParam;

/**
 * 原生页广告请求参数
 */
public interface INativePageParam extends ICloudLoadParam {
}
