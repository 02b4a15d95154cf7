/*
 * One loaded feed ad: text, icon and logo getters for rendering, an optional video view, and
 * resume and destroy lifecycle calls. The caller binds its container and views through
 * registerViewForInteraction and receives click and show callbacks with the affected View.
 */
package com.zalbevan.protocol.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 信息流广告
 */
public interface ICloudNative {
    String getTitle();

    String getDescription();

    String getAppName();

    String getAppIcon();

    String getAdLogo();

    /**
     * Unlike getAdLogo's String, this returns an int resource id.
     */
    int getClientAdLogoResId();

    boolean isDownload();

    boolean isDial();

    View getVideoView(Context context);

    void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                    CloudNativeInteractionListener listener);

    void resume();

    void destroy();

    interface CloudNativeInteractionListener {
        void onClick(View view);

        void onShow(View view);
    }
}
