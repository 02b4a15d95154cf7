package com.zalbevan.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.FrameLayout;

import com.galdetix.host.library.PluginManager;
import com.galdetix.host.library.component.HostStandardActivity;
import com.zalbevan.adware.PluginEvents;
import com.zalbevan.shell.activity.CloudDeepLinkActivity;
import com.zalbevan.shell.activity.holder.CloudLPActivity;
import com.zalbevan.shell.activity.holder.CloudLockScreenHomeActivity;
import com.zalbevan.shell.sdk.CloudSdk;
import com.zalbevan.shell.sdk.CloudSdkManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ShellComponentsTest {
    private ShadowApplication mApp;

    @Before
    public void setUp() throws Exception {
        ShellTestSupport.resetShell();
        ShellTestSupport.init();
        mApp = shadowOf(RuntimeEnvironment.getApplication());
        PluginEvents.EVENTS.clear();
    }

    @Test
    public void loginLogoutListsAndContainer() {
        CloudSdk.login("home");
        CloudSdk.logout();
        assertEquals(Arrays.asList("login:home:false", "logout"), PluginEvents.EVENTS);

        assertTrue(CloudSdkManager.getWhiteActivityList().contains(CloudLockScreenHomeActivity.class.getName()));
        assertTrue(CloudSdkManager.getLiveBlackActivityList().contains(CloudDeepLinkActivity.class));
        assertTrue(CloudSdkManager.getADLandingActivityList().contains(CloudLPActivity.class.getName()));
        assertTrue(CloudSdkManager.getADLandingActivityList().contains("com.qq.e.ads.ADActivity"));
        assertTrue(CloudSdkManager.createGdtContainer(RuntimeEnvironment.getApplication()) instanceof FrameLayout);
    }

    @Test
    public void exSplashDismissSyncsOnlyAfterADisplayedSplash() {
        mApp.grantPermissions(CloudSdk.BROADCAST_PERMISSION);
        broadcast(CloudSdk.ACTION_EXSPLASH_DISMISS);
        assertTrue(PluginEvents.EVENTS.isEmpty());
        broadcast(CloudSdk.ACTION_EXSPLASH_DISPLAYED);
        assertEquals(Arrays.asList("syncExSplashState:true"), PluginEvents.EVENTS);
        broadcast(CloudSdk.ACTION_EXSPLASH_DISMISS);
        assertEquals(Arrays.asList("syncExSplashState:true", "syncExSplashState:false"), PluginEvents.EVENTS);
    }

    private static void broadcast(String action) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void holderRunsThePluginActivityAndHandsItsLaunchesToThePlugin() {
        String lockScreen = "com.zalbevan.adware.LockScreenActivity";
        PluginManager.obtainPlugin("com.zalbevan.adware").startActivity(new Intent()
                .setClassName("com.zalbevan.adware", lockScreen)
                .putExtra("extra_plugin_tag", "com.zalbevan.adware")
                .putExtra("extra_plugin_component_class", lockScreen));
        Intent started = mApp.getNextStartedActivity();
        assertEquals(CloudLockScreenHomeActivity.class.getName(), started.getComponent().getClassName());

        Activity holder = Robolectric.buildActivity(CloudLockScreenHomeActivity.class, started).setup().get();
        assertTrue(PluginEvents.EVENTS.contains("activity:onCreate:" + lockScreen));
        holder.startActivity(new Intent(holder, CloudLPActivity.class));
        assertTrue(PluginEvents.EVENTS.contains("interceptStartActivity:" + CloudLPActivity.class.getName()));
    }

    @Test
    public void deepLinkActivityDispatchesToThePlugin() {
        Activity activity = Robolectric.buildActivity(CloudDeepLinkActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("zalbevanad://open"))).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(HostStandardActivity.class.getName(), mApp.getNextStartedActivity().getComponent().getClassName());
    }
}
