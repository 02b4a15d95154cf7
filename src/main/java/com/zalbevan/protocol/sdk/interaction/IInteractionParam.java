package com.zalbevan.protocol.sdk.interaction;

import com.zalbevan.protocol.core.ICloudLoadParam;

/**
 * 互动广告请求参数
 */
public interface IInteractionParam extends ICloudLoadParam {
}
