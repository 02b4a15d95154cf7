package com.zalbevan.protocol.sdk.rewardvideo;

import com.zalbevan.protocol.core.ICloudLoadParam;

/**
 * 激励视频广告请求参数
 */
public interface IRewardVideoRequestParam extends ICloudLoadParam {
}
