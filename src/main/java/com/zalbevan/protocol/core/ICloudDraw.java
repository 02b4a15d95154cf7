package com.zalbevan.protocol.core;

/**
 * 沉浸式（draw）广告
 */
public interface ICloudDraw {
}
