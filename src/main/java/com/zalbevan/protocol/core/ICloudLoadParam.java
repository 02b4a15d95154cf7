/*
 * Base request fields shared by the ad parameter types: ad position id, express view size and
 * extra data.
 */
package com.zalbevan.protocol.core;

/**
 * 广告请求参数
 */
public interface ICloudLoadParam {
    String getAdSenseId();

    int getExpressViewAcceptedWidth();

    int getExpressViewAcceptedHeight();

    String getExt();
}
