/*
 * Robolectric tests of how the shell loads a splash through CloudSdkManager, with every callback
 * captured by the recorder. One test checks that a load asked for before the shell is initialised
 * produces nothing until init, then plays the whole splash sequence. The other checks that a load
 * which never gets an initialised shell fails exactly when its timeout runs out. Each test starts
 * from a reset shell, with a fresh activity and container.
 */
package com.zalbevan.shell;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.zalbevan.shell.sdk.CloudSdkManager;
import com.zalbevan.shell.sdk.splash.SplashRequestParam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SplashManagerTest {
    private final AdRecorder mRecorder = new AdRecorder();
    private FrameLayout mContainer;
    private Activity mActivity;

    @Before
    public void setUp() throws Exception {
        ShellTestSupport.resetShell();
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mContainer = new FrameLayout(mActivity);
    }

    private void loadSplash(long timeout) {
        CloudSdkManager.loadSplash(new SplashRequestParam.Builder().setActivity(mActivity).setContainer(mContainer)
                .setContainerSize(1080, 1920).setAdSenseId("102015").setTimeout(timeout).build(), mRecorder);
    }

    @Test
    public void waitsForInitThenLoads() throws Exception {
        loadSplash(5000);
        // Running the main looper dry shows that nothing fires while the shell is uninitialised.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, mRecorder.events.size());
        ShellTestSupport.init();
        // These four events are already recorded when init returns, without this test idling the
        // looper; the later ticks and the close are still pending.
        assertEquals(Arrays.asList("splash", "present", "show", "tick:3000"), mRecorder.events);
        // Five seconds is longer than the splash countdown, so the close has been delivered by
        // then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("close", mRecorder.events.get(mRecorder.events.size() - 1));
    }

    @Test
    public void timeoutGivesAnError() {
        loadSplash(1000);
        // 999 ms is one short of the 1000 ms timeout, so there is no callback yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals(0, mRecorder.events.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        // The single remaining millisecond reaches the timeout, and the only event is the error.
        assertEquals(Arrays.asList("error:-20001"), mRecorder.events);
    }
}
