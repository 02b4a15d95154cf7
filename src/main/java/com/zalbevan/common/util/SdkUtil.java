/*
 * Static helper that supplies a view container for feed ads; each call returns a new, empty view
 * bound to the given Context.
 */
package com.zalbevan.common.util;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * SDK视图工具
 */
public class SdkUtil {

    /**
     * 信息流广告的容器：GDT的定制容器是一个FrameLayout，此处不依赖GDT SDK，直接创建
     */
    public static ViewGroup createGdtContainer(Context context) {
        return new FrameLayout(context);
    }
}
