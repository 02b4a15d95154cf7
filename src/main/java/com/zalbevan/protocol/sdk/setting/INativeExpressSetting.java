/*
 * Express feed configuration: ad position id and accepted size, colors as Strings and int sizes
 * for title, subtitle and flip text, a long flip interval, and display flags. It is not an
 * ICloudLoadParam, though it repeats those getters.
 */
package com.zalbevan.protocol.sdk.setting;

/**
 * 信息流模板广告配置
 */
public interface INativeExpressSetting {
    String getAdSenseId();

    int getExpressViewAcceptedHeight();

    int getExpressViewAcceptedWidth();

    long getFlipInterval();

    String getFlipTextColor();

    int getFlipTextSize();

    String getSubTitleTextColor();

    int getSubTitleTextSize();

    String getTitleTextColor();

    int getTitleTextSize();

    int getTitleTextStyle();

    boolean isAutoRequest();

    boolean isDarkMode();

    boolean isNoPicMode();

    boolean isShowClose();
}
