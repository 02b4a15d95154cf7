package com.zalbevan.shell;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.zalbevan.adware.PluginEvents;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudDraw;
import com.zalbevan.shell.sdk.CloudSdkLoadListener;
import com.zalbevan.shell.sdk.CloudSdkManager;
import com.zalbevan.shell.sdk.draw.DrawLoadListener;
import com.zalbevan.shell.sdk.draw.DrawRequestParam;
import com.zalbevan.shell.sdk.flow.NativePageRequestParam;
import com.zalbevan.shell.sdk.flow.NativeRequestParam;
import com.zalbevan.shell.sdk.fullscreen.FullScreenRequestParam;
import com.zalbevan.shell.sdk.interaction.InteractionRequestParam;
import com.zalbevan.shell.sdk.interstitial.InterstitialRequestParam;
import com.zalbevan.shell.sdk.push.PushRequestParam;
import com.zalbevan.shell.sdk.rewardvideo.RewardVideoRequestParam;
import com.zalbevan.shell.sdk.setting.BannerAdSetting;
import com.zalbevan.shell.sdk.setting.NativeExpressSetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CloudSdkLoadTest {
    private final AdRecorder mRecorder = new AdRecorder();
    private Activity mActivity;

    @Before
    public void setUp() throws Exception {
        ShellTestSupport.resetShell();
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void loadEveryType() {
        CloudSdkManager.loadBannerExpress(mActivity, new BannerAdSetting.Builder().setAdSenseId("b1").build(), mRecorder);
        CloudSdkManager.loadDraw(new DrawRequestParam.Builder().setAdSenseId("d1").build(), new DrawLoadListener() {
            @Override
            public void onLoaded(List<? extends ICloudDraw> draws) {
                mRecorder.events.add("draws:" + draws.size());
            }

            @Override
            public void onError(CloudError error) {
                mRecorder.onError(error);
            }
        });
        ShellLoadManager.getInstance().loadFullScreenVideo(new FullScreenRequestParam.Builder().setAdSenseId("f1").build(), mRecorder);
        CloudSdkManager.loadInteraction(new InteractionRequestParam.Builder().setAdSenseId("i1").build(), mRecorder);
        CloudSdkManager.loadInterstitial(new InterstitialRequestParam.Builder().setAdSenseId("s1").build(), mRecorder);
        CloudSdkManager.loadNative(new NativeRequestParam.Builder().setAdSenseId("n1").build(), mRecorder);
        CloudSdkManager.loadNativeExpress(mActivity, new NativeExpressSetting.Builder().setAdSenseId("e1").build(), mRecorder);
        CloudSdkManager.loadNativePage(new NativePageRequestParam.Builder().setAdSenseId("p1").build(), mRecorder);
        CloudSdkManager.loadRewardVideo(new RewardVideoRequestParam.Builder().setAdSenseId("r1").build(), mRecorder);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void beforeInitEveryLoadReportsTheInitError() {
        loadEveryType();
        String[] errors = new String[9];
        Arrays.fill(errors, "error:-20000");
        assertEquals(Arrays.asList(errors), mRecorder.events);
    }

    @Test
    public void afterInitEveryLoadReachesThePlugin() throws Exception {
        ShellTestSupport.init();
        loadEveryType();
        assertEquals(Arrays.asList("view:banner b1", "draws:1", "load", "view:interaction i1", "load",
                "native:Ad n1", "views:native express e1", "view:native page p1", "load"), mRecorder.events);

        mRecorder.events.clear();
        CloudSdkLoadListener.registerPushLoadListener(mRecorder);
        CloudSdkManager.loadInApp(mActivity, new PushRequestParam.Builder().setAdSenseId("u1").build());
        CloudSdkManager.loadNotification(RuntimeEnvironment.getApplication(), new PushRequestParam.Builder().build());
        CloudSdkManager.onFragmentPause(mActivity, "home");
        CloudSdkManager.onFragmentResume(mActivity, "home");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("show", "show"), mRecorder.events);
        assertEquals(Arrays.asList("fragmentPause:home", "fragmentResume:home"), PluginEvents.EVENTS);
    }
}
