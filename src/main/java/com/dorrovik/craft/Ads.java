package com.dorrovik.craft;

/**
 * 广告展示记录
 */
public class Ads {
    /**
     * 信息流Banner最近一次展示的时间，毫秒
     */
    public static long lastBannerTime;
}
