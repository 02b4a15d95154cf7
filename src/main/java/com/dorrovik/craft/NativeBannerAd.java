/*
 * Shows one native banner ad at the bottom of a MainActivity. requestNativeAd asks the SDK for an
 * ad, keeps the first one returned, and calls showAd. showAd builds the banner once per activity
 * and fills the static view fields with that ad's icon, logo, text, video and click handling. If a
 * load fails or returns nothing, another request is posted ten seconds later, and onDestroy
 * cancels those retries. The activity's onResume and onDestroy are expected to forward to this
 * class's onResume and onDestroy, so the current ad is resumed and released with the activity.
 */
package com.dorrovik.craft;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudNative;
import com.zalbevan.shell.sdk.CloudSdkManager;
import com.zalbevan.shell.sdk.flow.NativeLoadListener;
import com.zalbevan.shell.sdk.flow.NativeRequestParam;
import com.bumptech.glide.Glide;
import com.game.brnf.R;

import demo.MainActivity;

import java.util.ArrayList;
import java.util.List;

// 信息流
public class NativeBannerAd {
    private static final String TAG = "crazyNativeBannerAd";
    /**
     * The ad now on screen; at most one is held at a time, and a replaced one is destroyed first.
     */
    private static ICloudNative iCloudNative;

    /**
     * These view fields are static and looked up once per activity. Every later ad in that activity
     * reuses the same banner and only refreshes its contents.
     */
    private static ViewGroup nativeView;
    private static ViewGroup nativeAdContainer;
    private static ImageView adLogo;
    private static TextView viewAdText;
    private static ImageView viewIcon;
    private static TextView viewTitle;
    private static TextView viewDesc;
    private static TextView mCTAView;
    private static ImageView mCloseImageView;
    private static FrameLayout mVideoView;

    /**
     * The activity the banner lives in; retries and view lookups read it when they run, so they
     * use the latest activity.
     */
    private static MainActivity mContext;

    /** Posts the retries, so that onDestroy can cancel those still pending. */
    private static final Handler sRetryHandler = new Handler(Looper.getMainLooper());

    public static void requestNativeAd(MainActivity context) {
        // Cached views belong to the old activity's window, so they are cleared to make showAd
        // look them up again in the new one.
        if (mContext != context) {
            // A new activity (after a rotation, say) gets its own banner and views.
            nativeView = nativeAdContainer = null;
            adLogo = viewIcon = mCloseImageView = null;
            viewAdText = viewTitle = viewDesc = mCTAView = null;
            mVideoView = null;
        }
        mContext = context;
        // Each of the three failure paths below posts the same 10000 ms retry, which reads
        // mContext only when it fires.
        CloudSdkManager.loadNative(new NativeRequestParam.Builder().setAdSenseId("10205301").build(), new NativeLoadListener() {
            @Override
            public void onLoaded(List<? extends ICloudNative> nativeAdList) {
                Log.d(TAG, "onLoaded");
                // Only the first ad in the list is used; a null or empty list counts as a failure
                // and schedules a retry.
                if (nativeAdList != null && nativeAdList.size() > 0) {
                    ICloudNative nativeAd = nativeAdList.get(0);
                    if (nativeAd != null) {
                        // The old ad is destroyed before the new one replaces it, so it is not
                        // leaked.
                        if (iCloudNative != null) {
                            //销毁旧广告
                            iCloudNative.destroy();
                            iCloudNative = null;
                        }
                        iCloudNative = nativeAd;
                        showAd();
                    } else {
                        sRetryHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                requestNativeAd(mContext);
                            }
                        }, 10000);
                    }

                } else {
                    sRetryHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestNativeAd(mContext);
                        }
                    }, 10000);
                }
            }

            @Override
            public void onError(CloudError cloudError) {
                Log.d(TAG, "onError, " + cloudError.toString());
                sRetryHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestNativeAd(mContext);
                    }
                }, 10000);
            }

        });
    }

    /**
     * Expects iCloudNative and mContext to be set, which only requestNativeAd does. View fields
     * are looked up only while null, but the ad data is written into them on every call.
     */
    private static void showAd() {
        if (iCloudNative != null) {
            //参考 界面UE 调整即可
            if (nativeView == null) {
                // 将广告布局加到 DecorView 上，宽度铺满屏幕，置于底部居中
                WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics metrics = new DisplayMetrics();
                if (wm != null) {
                    wm.getDefaultDisplay().getMetrics(metrics);
                }
                // The layout is inflated straight into the decor view, on top of the activity
                // content. This runs only while nativeView is null, so the banner is added once
                // per activity.
                LayoutInflater.from(mContext).inflate(getLayoutResourceId("native_banner_ad_layout", mContext), getDecorView(mContext));
                nativeView = mContext.findViewById(getIdResourceId("native_banner_ad_root", mContext));
                // Banner is full display width with height width / 6.4, truncated to int; for
                // example, a 1080 px wide display gives 1080 / 6.4 = 168.75, so 168 px.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(metrics.widthPixels, (int)(metrics.widthPixels / 6.4));
                layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                nativeView.setLayoutParams(layoutParams);
            }

            if (nativeView != null) {
                // Undoes a close tap, which only made the banner INVISIBLE, so each new ad shows
                // the banner again.
                nativeView.setVisibility(View.VISIBLE);
            }

            if (nativeAdContainer == null) {
                nativeAdContainer = mContext.findViewById(getIdResourceId("native_banner_ad_container", mContext));
            }

            //应用图标
            if (viewIcon == null) {
                viewIcon = mContext.findViewById(R.id.view_icon);
            }
            if (viewIcon != null && !TextUtils.isEmpty(iCloudNative.getAppIcon())) {
                Glide.with(mContext).load(iCloudNative.getAppIcon()).into(viewIcon);
            }
            //设置广告logo
            if (adLogo == null) {
                adLogo = mContext.findViewById(R.id.native_banner_ad_logo);
            }
            if (adLogo != null) {
                // A logo URL, if present, is loaded with Glide; otherwise the SDK's local resource
                // is used, but only if its id is positive.
                String logoUrl = iCloudNative.getAdLogo();
                int logoId = iCloudNative.getClientAdLogoResId();
                if (TextUtils.isEmpty(logoUrl)) {
                    if (logoId > 0) {
                        adLogo.setImageResource(logoId);
                    }
                } else {
                    Glide.with(mContext).load(iCloudNative.getAdLogo()).into(adLogo);
                }
            }

            //设置广告标识
            if (viewAdText == null) {
                viewAdText = mContext.findViewById(R.id.view_ad_text);
                if (viewAdText != null) {
                    // The ad label is fixed text, so it is set only when the view is first found.
                    viewAdText.setText("广告");
                }
            }
            //设置标题
            if (viewTitle == null) {
                viewTitle = mContext.findViewById(R.id.view_title);
            }
            if (viewTitle != null) {
                // The app name is preferred; the title is used only when the app name is empty.
                if (!iCloudNative.getAppName().isEmpty()) {
                    viewTitle.setText(iCloudNative.getAppName());
                } else {
                    viewTitle.setText(iCloudNative.getTitle());
                }
            }
            //设置描述
            if (viewDesc == null) {
                viewDesc = mContext.findViewById(R.id.view_desc);
            }
            if (viewDesc != null) {
                viewDesc.setText(iCloudNative.getDescription());
            }

            if (mCTAView == null) {
                mCTAView = mContext.findViewById(R.id.view_ad_cta);
            }
            if (mCTAView != null) {
                // The download label wins over the dial label if both flags are set; otherwise the
                // default label stays.
                String actionText = "查看详情";
                if (iCloudNative.isDownload()) {
                    actionText = "立即下载";
                } else if (iCloudNative.isDial()) {
                    actionText = "立即拨打";
                }
                mCTAView.setText(actionText);
            }

            // 设置广告关闭监听事件
            if (mCloseImageView == null) {
                mCloseImageView = mContext.findViewById(R.id.native_banner_close_icon_img);
                // The listener is attached once per activity and hides the banner without
                // destroying the ad; the next showAd makes it visible again.
                mCloseImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (nativeView != null) {
                            nativeView.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }

            //显示视频
            if (mVideoView == null) {
                mVideoView = mContext.findViewById(R.id.view_video_container);
            }
            if (mVideoView != null) {
                View videoView = iCloudNative.getVideoView(mContext);
                // The previous ad's video is removed every time, so ads without a video leave the
                // container empty.
                mVideoView.removeAllViews();
                if (videoView != null) {
                    mVideoView.addView(videoView);
                }
            }

            //必选：需要交互的view
            List<View> clickViews = new ArrayList<>();
            // The whole container is the only view that reacts to clicks.
            clickViews.add(nativeAdContainer);
            //注册视图及关联交互事件
            iCloudNative.registerViewForInteraction(nativeAdContainer, clickViews, null, new ICloudNative.CloudNativeInteractionListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, "onClick");
                }

                @Override
                public void onShow(View view) {
                    Log.d(TAG, "onShow");
                    // Records when a banner was last shown, in a field of Ads that is shared with
                    // other code.
                    Ads.lastBannerTime = System.currentTimeMillis();
                    iCloudNative.resume();
                }
            });



        } else {
            // Reached only if showAd runs with no ad, and handled like a failed load.
            sRetryHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestNativeAd(mContext);
                }
            }, 10000);
        }
    }

    private static ViewGroup getDecorView(Activity context) {
        return (ViewGroup)context.getWindow().getDecorView();
    }

    private static int getIdResourceId(String refName, Activity context) {
        return context.getResources().getIdentifier(refName, "id", context.getPackageName());
    }

    private static int getLayoutResourceId(String refName, Activity context) {
        return context.getResources().getIdentifier(refName, "layout", context.getPackageName());
    }

    /**
     * Resumes the current ad, if any.
     */
    public static void onResume() {
        // 恢复广告
        if (iCloudNative != null) {
            iCloudNative.resume();
        }
    }

    public static void onDestroy() {
        // Pending retries are dropped with the activity, and the destroyed ad is let go.
        sRetryHandler.removeCallbacksAndMessages(null);
        if (iCloudNative != null) {
            iCloudNative.destroy();
            iCloudNative = null;
        }
    }

}
