/*
 * Robolectric tests of the game app's startup: the splash, the main-screen banner, a failed
 * plug-in install, and the retry after a load error. reset clears shell state, NativeBannerAd's
 * static view fields and Ads.lastBannerTime, because static state can carry over from one test to
 * the next. Tests run with ResetGameApplication reset inside Application.onCreate before
 * GameApplication's own start-up runs. The other tests call reset themselves and then start
 * initialization directly through ShellTestSupport.init. awaitInit polls up to 10 seconds for
 * CloudSdk success and then drains the main looper.
 */
package com.dorrovik.craft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.game.brnf.R;
import com.galdetix.host.library.PluginManager;
import com.galdetix.host.library.PluginTestSupport;
import com.galdetix.host.library.common.SpHelper;
import com.galdetix.host.library.upgrade.PatchManager;
import com.zalbevan.adware.PluginEvents;
import com.zalbevan.shell.ShellTestSupport;
import com.zalbevan.shell.sdk.CloudSdk;

import demo.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GameAppTest {

    /** The app's own Application, after the statics an earlier test left are reset. */
    public static class ResetGameApplication extends GameApplication {
        @Override
        public void onCreate() {
            // reset must run before super.onCreate so the app's startup sees cleared statics.
            reset();
            super.onCreate();
        }
    }

    static void reset() {
        try {
            ShellTestSupport.resetShell();
            // Field names are passed as strings, so renaming a field in NativeBannerAd must be
            // mirrored here.
            PluginTestSupport.resetStatics(NativeBannerAd.class, "iCloudNative", "nativeView", "nativeAdContainer",
                    "adLogo", "viewAdText", "viewIcon", "viewTitle", "viewDesc", "mCTAView", "mCloseImageView", "mVideoView");
            // Zero lets the banner test check that showing a banner recorded a new time.
            Ads.lastBannerTime = 0;
        } catch (Exception e) {
            // Reflection failures are wrapped in an unchecked exception, so callers such as
            // Application.onCreate need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    static void awaitInit() throws InterruptedException {
        // This makes up to 200 sleeps of 50 ms, about 10 seconds. The assert below fails if init
        // still has not succeeded.
        for (int i = 0; i < 200 && !CloudSdk.isInitSuccess(); i++) {
            Thread.sleep(50);
        }
        assertTrue(CloudSdk.isInitSuccess());
        // Drains main-looper work queued by initialization so the next activity sees a ready SDK.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        // A missing id or a view that is not a TextView fails the test with an exception.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    @Config(application = ResetGameApplication.class)
    public void splashShowsThePluginSplashThenOpensTheMainScreen() throws Exception {
        awaitInit();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout container = splash.findViewById(R.id.splash_ad_container);
        // The plug-in's splash view is the container's first child.
        assertEquals("splash 102015", ((TextView) container.getChildAt(0)).getText().toString());
        // A full back press is swallowed while the splash shows: the activity neither finishes nor
        // starts the main screen.
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Three seconds of fake time let the splash open MainActivity and finish itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aFailedPluginInstallOpensTheMainScreenAtOnce() throws Exception {
        // This test has no ResetGameApplication, so statics are cleared by hand before the broken
        // plug-in state is set up.
        reset();
        // A recorded downloaded plug-in whose file is not an APK.
        PluginManager.init(RuntimeEnvironment.getApplication());
        // Records version 100600 as the last downloaded plug-in version, so the install picks up
        // the file written below.
        SpHelper.putLastVersionCode("com.zalbevan.adware", 100600);
        // The patch file holds non-APK bytes, so installing it fails.
        Files.write(PatchManager.getPatchPath("com.zalbevan.adware", "100600", "cloudAds").toPath(), "not an apk".getBytes());
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // ShellTestSupport.init returns the failure message, which carries the install error code.
        assertEquals("The cloudAdSdk plugin installation failed, errorCode is: -2", ShellTestSupport.init());
        // The main screen is opened without advancing the looper, once init has failed.
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    @Config(application = ResetGameApplication.class)
    public void mainScreenShowsTheBannerAtTheBottom() throws Exception {
        awaitInit();
        // setup runs create, start and resume, so NativeBannerAd.requestNativeAd and onResume have
        // both been called.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        View banner = main.findViewById(R.id.native_banner_ad_root);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        int width = main.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, params.width);
        // The height is width / 6.4, truncated. A 1080-pixel width gives a 168-pixel banner.
        assertEquals((int) (width / 6.4), params.height);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, params.gravity);
        assertEquals("Ad 10205301", text(main, R.id.view_title));
        assertEquals("A plain native ad for ad sense 10205301", text(main, R.id.view_desc));
        assertEquals("查看详情", text(main, R.id.view_ad_cta));
        assertEquals("广告", text(main, R.id.view_ad_text));
        // reset set this to 0, so a non-zero value shows the banner display was recorded.
        assertNotEquals(0, Ads.lastBannerTime);

        // Closing hides the banner with INVISIBLE. A new request then shows the same view again.
        main.findViewById(R.id.native_banner_close_icon_img).performClick();
        assertEquals(View.INVISIBLE, banner.getVisibility());
        NativeBannerAd.requestNativeAd(main);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, banner.getVisibility());

        // A rotation: the new activity shows its own banner.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate gives a new activity instance, which must request and show its own banner.
        assertNotEquals(main, controller.get());
        assertEquals("Ad 10205301", text(controller.get(), R.id.view_title));
        // Earlier plug-in events are cleared so the checks below see only this lifecycle sequence.
        PluginEvents.EVENTS.clear();
        // resume and destroy reach the plug-in's native ad for ad sense 10205301, which records
        // them as events.
        controller.pause().resume().pause().stop().destroy();
        assertTrue(PluginEvents.EVENTS.contains("native:resume:10205301"));
        assertTrue(PluginEvents.EVENTS.contains("native:destroy:10205301"));
    }

    @Test
    public void aLoadErrorRequestsAgainAfterTenSeconds() throws Exception {
        reset();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Before init the request fails, so no banner view is added.
        assertNull(main.findViewById(R.id.native_banner_ad_root));

        ShellTestSupport.init();
        // The retry is due 10 seconds after the failed load. At 9 seconds of fake time there is
        // still no banner, and one more second shows it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertNull(main.findViewById(R.id.native_banner_ad_root));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Ad 10205301", text(main, R.id.view_title));
    }
}
