package com.zalbevan.shell;

import android.view.View;

import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudNative;
import com.zalbevan.protocol.sdk.banner.BannerAdListener;
import com.zalbevan.protocol.sdk.flow.NativeExpressListener;
import com.zalbevan.protocol.sdk.flow.NativePageLoadListener;
import com.zalbevan.protocol.sdk.fullscreen.FullScreenVideoLoadListener;
import com.zalbevan.protocol.sdk.interaction.InteractionLoadListener;
import com.zalbevan.protocol.sdk.interstitial.InterstitialLoadListener;
import com.zalbevan.protocol.sdk.rewardvideo.RewardVideoLoadListener;
import com.zalbevan.protocol.sdk.splash.ISplash;
import com.zalbevan.protocol.sdk.splash.SplashLoadExpandListener;
import com.zalbevan.shell.sdk.flow.NativeLoadListener;
import com.zalbevan.shell.sdk.push.PushLoadListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One listener for every ad type; it writes down what it hears.
 */
public class AdRecorder implements BannerAdListener, NativeExpressListener, NativePageLoadListener,
        InteractionLoadListener, FullScreenVideoLoadListener, InterstitialLoadListener, RewardVideoLoadListener,
        NativeLoadListener, SplashLoadExpandListener, PushLoadListener {
    public final List<String> events = new CopyOnWriteArrayList<>();
    public List<? extends ICloudNative> natives;

    @Override
    public void onLoad(View view) {
        events.add("view:" + ((android.widget.TextView) view).getText());
    }

    @Override
    public void onLoad(List<View> views) {
        events.add("views:" + ((android.widget.TextView) views.get(0)).getText());
    }

    @Override
    public void onLoad() {
        events.add("load");
    }

    @Override
    public void onLoaded(List<? extends ICloudNative> list) {
        natives = list;
        events.add("native:" + list.get(0).getTitle());
    }

    @Override
    public void onError(CloudError error) {
        events.add("error:" + error.getCode());
    }

    @Override
    public void onLoad(ISplash splash) {
        events.add("splash");
    }

    @Override
    public void onPresent() {
        events.add("present");
    }

    @Override
    public void onShow() {
        events.add("show");
    }

    @Override
    public void onClick() {
        events.add("click");
    }

    @Override
    public void onTick(long millisUntilFinished) {
        events.add("tick:" + millisUntilFinished);
    }

    @Override
    public void onClose() {
        events.add("close");
    }

    @Override
    public void onCustomSkipButton(boolean isCustomSkipButton) {
    }

    @Override
    public void onDoubleSplash(boolean isDoubleSplash) {
    }
}
