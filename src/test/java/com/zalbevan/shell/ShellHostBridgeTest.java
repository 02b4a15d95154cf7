package com.zalbevan.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.zalbevan.protocol.sdk.setting.ISettingBridge;
import com.zalbevan.shell.sdk.CloudSdk;
import com.zalbevan.shell.sdk.CloudSdkLoadListener;
import com.zalbevan.shell.sdk.CloudSdkManager;
import com.zalbevan.shell.sdk.CloudSdkSetting;
import com.zalbevan.shell.sdk.interstitial.InterstitialRequestParam;
import com.zalbevan.shell.sdk.rewardvideo.RewardVideoRequestParam;
import com.zalbevan.shell.sdk.setting.NativeExpressSetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ShellHostBridgeTest {
    private final AdRecorder mRequest = new AdRecorder();
    private final AdRecorder mRegistered = new AdRecorder();

    @Before
    public void setUp() throws Exception {
        ShellTestSupport.resetShell();
        ShellTestSupport.init();
    }

    @Test
    public void settingsReachThePluginThroughTheHostBridge() {
        CloudSdkSetting.configNativeExpress(new NativeExpressSetting.Builder().setAdSenseId("x9").setShowClose(true).build());
        CloudSdkSetting.configChargeSupport(true);
        ISettingBridge settings = ShellTestSupport.hostBridge().getSettingBridge();
        assertEquals(1, settings.getChargeSetting().getLockScreenSwitchState());
        assertEquals(true, settings.getNativeExpressSetting().isShowClose());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CloudSdkManager.loadNativeExpress(activity, null, mRequest);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("views:native express x9"), mRequest.events);
    }

    @Test
    public void registeredListenersHearThePlugin() {
        CloudSdkLoadListener.registerInterstitialLoadListener(mRegistered);
        CloudSdkManager.loadInterstitial(new InterstitialRequestParam.Builder().setAdSenseId("s1").build(), mRequest);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("load"), mRegistered.events);

        CloudSdkLoadListener.unregisterInterstitialLoadListener(mRegistered);
        CloudSdkManager.loadInterstitial(new InterstitialRequestParam.Builder().setAdSenseId("s1").build(), mRequest);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("load", "load"), mRequest.events);
        assertEquals(Arrays.asList("load"), mRegistered.events);

        mRegistered.events.clear();
        CloudSdkLoadListener.registerRewardVideoLoadListener(mRegistered);
        CloudSdkManager.loadRewardVideo(new RewardVideoRequestParam.Builder().setAdSenseId("r1").build(), mRequest);
        shadowOf(Looper.getMainLooper()).idle();
        CloudSdkLoadListener.unregisterRewardVideoLoadListener(mRegistered);
        assertEquals(Arrays.asList("load"), mRegistered.events);
    }

    @Test
    public void thirdSdkManagersTakeServerCredentialsOverTheAsset() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("cloud_ad_setting_file", Context.MODE_PRIVATE).edit().putString("init_config",
                "{\"appInfo\":{\"thirdAppid\":[{\"adchannelid\":10009,\"thirdAppid\":\"server_csj\",\"thirdAppKey\":\"k9\"}],"
                        + "\"shieldAuthSourceConfig\":[{\"adchannelid\":10002,\"shieldAuth\":[3,5]}]}}").commit();
        CloudSdk.initThirdSdk(context, 10002, 10009, 10016);

        AdManagerConfig gdt = AdManagerProvider.getInstance().getAdManager(10002);
        assertEquals("YOUR_GDT_APP_ID", gdt.getAppId());
        assertEquals(Arrays.asList(3, 5), gdt.getShieldAuthIds());
        AdManagerConfig csj = AdManagerProvider.getInstance().getAdManager(10009);
        assertEquals("server_csj", csj.getAppId());
        assertNull(csj.getShieldAuthIds());
        assertNull(AdManagerProvider.getInstance().getAdManager(10016));
        assertEquals("k9", ShellTestSupport.hostBridge().getThirdAppKey(10009));
    }
}
