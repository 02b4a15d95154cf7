package com.zalbevan.protocol.sdk.setting;

import com.zalbevan.protocol.core.ICloudLoadParam;

/**
 * Banner模板广告请求参数
 */
public interface IBannerSetting extends ICloudLoadParam {
}
