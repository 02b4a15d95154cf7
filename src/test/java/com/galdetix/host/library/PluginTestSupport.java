package com.galdetix.host.library;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Robolectric gives each test a new Application while static state lives on: this resets it, and
 * installs the built-in plug-in as the program does.
 */
public class PluginTestSupport {
    public static final String PLUGIN = "com.zalbevan.adware";

    /**
     * Clears each named static Map or Collection; any other static goes back to null or false.
     */
    public static void resetStatics(Object... classAndFields) throws Exception {
        Class<?> owner = null;
        for (Object item : classAndFields) {
            if (item instanceof Class) {
                owner = (Class<?>) item;
                continue;
            }
            Field field = owner.getDeclaredField((String) item);
            field.setAccessible(true);
            Object value = field.get(null);
            if (value instanceof Map) {
                ((Map<?, ?>) value).clear();
            } else if (value instanceof Collection) {
                ((Collection<?>) value).clear();
            } else {
                field.set(null, field.getType() == boolean.class ? (Object) false : null);
            }
        }
    }

    public static void resetHost() throws Exception {
        resetStatics(PluginManager.class, "sApp", "sInitialed", "projects", "cachedWrappers",
                PluginInstaller.class, "sPluginMap", "sPluginFirstInstall",
                ComponentAllocator.class, "sComponentOccupiers",
                Settings.class, "usePackageCache", Statistic.class, "sMap");
    }

    public static Project.Creator project() {
        return Project.getSdkCreator().appKey("YOUR_APP_KEY").fileName("cloudAds").packageName(PLUGIN)
                .channel("test").internalPatchVersionCode(100502).internalPatchVersionName("10.05.02")
                .hostVersionCode(40502).hostVersionName("4.5.2");
    }

    public static PluginClient register(Project project) {
        PluginManager.init(RuntimeEnvironment.getApplication());
        return PluginManager.registerPlugin(project);
    }

    /** Installs and waits for onReady or onFailed; returns the callbacks seen, in order. */
    public static List<String> install(PluginClient client) throws InterruptedException {
        Recorder recorder = new Recorder();
        client.install(recorder);
        assertTrue("install ended", recorder.done.await(20, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        return recorder.events;
    }

    public static class Recorder implements InstallCallback {
        public final List<String> events = new CopyOnWriteArrayList<>();
        public final CountDownLatch done = new CountDownLatch(1);

        @Override
        public void onSuccess() {
            events.add("success");
        }

        @Override
        public void onFailed(int errorCode) {
            events.add("failed " + errorCode);
            done.countDown();
        }

        @Override
        public void onReady() {
            events.add("ready");
            done.countDown();
        }
    }
}
