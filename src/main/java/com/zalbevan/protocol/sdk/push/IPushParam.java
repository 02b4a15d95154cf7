package com.zalbevan.protocol.sdk.push;

import com.zalbevan.protocol.core.ICloudLoadParam;

/**
 * 推送广告请求参数
 */
public interface IPushParam extends ICloudLoadParam {
}
