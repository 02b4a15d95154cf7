// Stand-in for the ad plug-in (an ad service, not rebuilt): answers every load on the main thread
// through the listener's success callback, with a plain ad made from the request. Listeners that the
// host registered (here or through its host bridge) hear the same.
package com.zalbevan.adware;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalbevan.protocol.IBizHostBridge;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudDraw;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadParam;
import com.zalbevan.protocol.core.ICloudNative;
import com.zalbevan.protocol.sdk.ILoadManager;
import com.zalbevan.protocol.sdk.banner.BannerAdListener;
import com.zalbevan.protocol.sdk.draw.IDrawParam;
import com.zalbevan.protocol.sdk.flow.INativePageParam;
import com.zalbevan.protocol.sdk.flow.INativeParam;
import com.zalbevan.protocol.sdk.flow.NativeExpressListener;
import com.zalbevan.protocol.sdk.flow.NativePageLoadListener;
import com.zalbevan.protocol.sdk.fullscreen.FullScreenVideoLoadListener;
import com.zalbevan.protocol.sdk.fullscreen.IFullScreenParam;
import com.zalbevan.protocol.sdk.interaction.IInteractionParam;
import com.zalbevan.protocol.sdk.interaction.InteractionLoadListener;
import com.zalbevan.protocol.sdk.interstitial.IInterstitialParam;
import com.zalbevan.protocol.sdk.interstitial.InterstitialLoadListener;
import com.zalbevan.protocol.sdk.push.IPushParam;
import com.zalbevan.protocol.sdk.rewardvideo.IRewardVideoRequestParam;
import com.zalbevan.protocol.sdk.rewardvideo.RewardVideoLoadListener;
import com.zalbevan.protocol.sdk.setting.IBannerSetting;
import com.zalbevan.protocol.sdk.setting.INativeExpressSetting;
import com.zalbevan.protocol.sdk.splash.ISplash;
import com.zalbevan.protocol.sdk.splash.ISplashRequestParam;
import com.zalbevan.protocol.sdk.splash.SplashLoadListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdLoadManager implements ILoadManager {
    /** The splash counts down from this, one tick a second, then closes. */
    public static final long SPLASH_MILLIS = 3000;

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final List<SplashLoadListener> mSplashListeners = new CopyOnWriteArrayList<>();
    private final List<RewardVideoLoadListener> mRewardVideoListeners = new CopyOnWriteArrayList<>();

    private static IBizHostBridge host() {
        return PluginSetup.get().getHostBridge(IBizHostBridge.KEY, IBizHostBridge.class);
    }

    private static String adSenseId(ICloudLoadParam param) {
        return param == null ? "" : param.getAdSenseId();
    }

    private static TextView plainView(Context context, String text) {
        TextView view = new TextView(context == null ? PluginSetup.get().getPluginContext() : context);
        view.setText(text);
        return view;
    }

    @Override
    public void loadBannerExpress(final Activity activity, final IBannerSetting setting, final BannerAdListener listener) {
        mMain.post(() -> listener.onLoad(plainView(activity, "banner " + adSenseId(setting))));
    }

    @Override
    public void loadDraw(IDrawParam param, final ICloudLoadManager.CloudLoadListener<List<? extends ICloudDraw>> listener) {
        mMain.post(() -> listener.onLoaded(Collections.singletonList(new ICloudDraw() {
        })));
    }

    @Override
    public void loadFullScreenVideo(IFullScreenParam param, final FullScreenVideoLoadListener listener) {
        mMain.post(() -> {
            listener.onLoad();
            for (FullScreenVideoLoadListener registered : host().getFullScreenVideoLoadListeners()) {
                registered.onLoad();
            }
        });
    }

    @Override
    public void loadInApp(Activity activity, IPushParam param) {
        showPush();
    }

    @Override
    public void loadNotification(Context context, IPushParam param) {
        showPush();
    }

    private void showPush() {
        mMain.post(() -> {
            ICloudLoadManager.CloudPushLoadListener listener = host().getPushLoadListener();
            if (listener != null) {
                listener.onShow();
            }
        });
    }

    @Override
    public void loadInteraction(final IInteractionParam param, final InteractionLoadListener listener) {
        mMain.post(() -> listener.onLoad(plainView(null, "interaction " + adSenseId(param))));
    }

    @Override
    public void loadInterstitial(IInterstitialParam param, final InterstitialLoadListener listener) {
        mMain.post(() -> {
            listener.onLoad();
            for (InterstitialLoadListener registered : host().getInterstitialLoadListeners()) {
                registered.onLoad();
            }
        });
    }

    @Override
    public void loadNative(final INativeParam param, final ICloudLoadManager.CloudLoadListener<List<? extends ICloudNative>> listener) {
        mMain.post(() -> listener.onLoaded(Collections.singletonList(new PlainNative(adSenseId(param)))));
    }

    /**
     * Without a setting of the request's own, the one the host configured is used.
     */
    @Override
    public void loadNativeExpress(final Activity activity, final INativeExpressSetting setting, final NativeExpressListener listener) {
        mMain.post(() -> {
            INativeExpressSetting used = setting != null ? setting : host().getSettingBridge().getNativeExpressSetting();
            if (used == null) {
                listener.onError(CloudError.obtain(-1, "no native express setting"));
                return;
            }
            List<View> views = new ArrayList<>();
            views.add(plainView(activity, "native express " + used.getAdSenseId()));
            listener.onLoad(views);
        });
    }

    @Override
    public void loadNativePage(final INativePageParam param, final NativePageLoadListener listener) {
        mMain.post(() -> {
            View page = plainView(null, "native page " + adSenseId(param));
            listener.onLoad(page);
            for (NativePageLoadListener registered : host().getNativePageLoadListeners()) {
                registered.onLoad(page);
            }
        });
    }

    @Override
    public void loadRewardVideo(IRewardVideoRequestParam param, final RewardVideoLoadListener listener) {
        mMain.post(() -> {
            listener.onLoad();
            for (RewardVideoLoadListener registered : mRewardVideoListeners) {
                registered.onLoad();
            }
        });
    }

    /**
     * Puts a plain view in the request's container, reports it shown, ticks each second and closes.
     */
    @Override
    public void loadSplash(final ISplashRequestParam param, SplashLoadListener listener) {
        final List<SplashLoadListener> listeners = new ArrayList<>(mSplashListeners);
        listeners.add(0, listener);
        mMain.post(() -> {
            ViewGroup container = param == null ? null : param.getContainer();
            if (container == null) {
                listener.onError(CloudError.obtain(-1, "no splash container"));
                return;
            }
            container.addView(plainView(container.getContext(), "splash " + param.getAdSenseId()));
            ISplash splash = new ISplash() {
            };
            for (SplashLoadListener each : listeners) {
                each.onLoad(splash);
                each.onPresent();
                each.onShow();
            }
            for (long left = SPLASH_MILLIS; left >= 0; left -= 1000) {
                final long millisUntilFinished = left;
                mMain.postDelayed(() -> {
                    for (SplashLoadListener each : listeners) {
                        if (millisUntilFinished > 0) {
                            each.onTick(millisUntilFinished);
                        } else {
                            each.onClose();
                        }
                    }
                }, SPLASH_MILLIS - left);
            }
        });
    }

    @Override
    public void onFragmentPause(Context context, String screen) {
        PluginEvents.EVENTS.add("fragmentPause:" + screen);
    }

    @Override
    public void onFragmentResume(Context context, String screen) {
        PluginEvents.EVENTS.add("fragmentResume:" + screen);
    }

    @Override
    public void registerRewardVideoLoadListener(RewardVideoLoadListener listener) {
        mRewardVideoListeners.add(listener);
    }

    @Override
    public void registerSplashLoadListener(SplashLoadListener listener) {
        mSplashListeners.add(listener);
    }

    @Override
    public void unregisterRewardVideoLoadListener(RewardVideoLoadListener listener) {
        mRewardVideoListeners.remove(listener);
    }

    @Override
    public void unregisterSplashLoadListener(SplashLoadListener listener) {
        mSplashListeners.remove(listener);
    }

    /** A plain native ad: its title and description name its ad sense id. */
    static class PlainNative implements ICloudNative {
        private final String mAdSenseId;

        PlainNative(String adSenseId) {
            mAdSenseId = adSenseId;
        }

        @Override
        public String getTitle() {
            return "Ad " + mAdSenseId;
        }

        @Override
        public String getDescription() {
            return "A plain native ad for ad sense " + mAdSenseId;
        }

        @Override
        public String getAppName() {
            return "";
        }

        @Override
        public String getAppIcon() {
            return "";
        }

        @Override
        public String getAdLogo() {
            return "";
        }

        @Override
        public int getClientAdLogoResId() {
            return 0;
        }

        @Override
        public boolean isDownload() {
            return false;
        }

        @Override
        public boolean isDial() {
            return false;
        }

        @Override
        public View getVideoView(Context context) {
            return null;
        }

        @Override
        public void registerViewForInteraction(final ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                               final CloudNativeInteractionListener listener) {
            if (clickViews != null) {
                for (View view : clickViews) {
                    if (view != null) {
                        view.setOnClickListener(listener::onClick);
                    }
                }
            }
            new Handler(Looper.getMainLooper()).post(() -> listener.onShow(container));
        }

        @Override
        public void resume() {
            PluginEvents.EVENTS.add("native:resume:" + mAdSenseId);
        }

        @Override
        public void destroy() {
            PluginEvents.EVENTS.add("native:destroy:" + mAdSenseId);
        }
    }
}
