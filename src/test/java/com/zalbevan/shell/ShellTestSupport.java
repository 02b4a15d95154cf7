package com.zalbevan.shell;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galdetix.host.library.PluginTestSupport;
import com.zalbevan.adware.AdEventManager;
import com.zalbevan.adware.PluginEvents;
import com.zalbevan.protocol.IBizHostBridge;
import com.zalbevan.adware.PluginSetup;
import com.zalbevan.shell.sdk.CloudInitConfig;
import com.zalbevan.shell.sdk.CloudSdk;
import com.zalbevan.shell.sdk.CloudSdkLoadListener;
import com.zalbevan.shell.sdk.exsplash.ExSplashBroadcastReceiver;
import com.zalbevan.shell.support.ConfigLoader;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Resets the shell's static state between tests and starts the SDK as the app does.
 */
public class ShellTestSupport {

    public static void resetShell() throws Exception {
        PluginTestSupport.resetHost();
        PluginTestSupport.resetStatics(ShellLoadManager.class, "bridge", BizPluginBridgeProxy.class, "bridge",
                CloudSdk.class, "sInitSuccess", "sHostBridge", "sContext",
                PluginClientProvider.class, "sPluginClient", CloudSdkLoadListener.class, "sPushLoadListener",
                ConfigLoader.class, "cachedConfigJson", ExSplashBroadcastReceiver.class, "sExSplashDisplayed",
                ThirdSdkInitializer.class, "assetConfigMap", "initConfigMap", "shieldAuthMap",
                AdListenerRegistry.class, "sInterstitialListeners", "sFullScreenVideoListeners", "sNativePageListeners");
        ShellLoadManager.getInstance().setInitCallBack(null);
        PluginEvents.EVENTS.clear();
        AdEventManager.POSTED.clear();
    }

    /** CloudSdk.init as the app calls it; waits for the callback. Returns "success" or the error. */
    public static String init() throws InterruptedException {
        final List<String> result = new CopyOnWriteArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        CloudSdk.init(new CloudInitConfig.Builder().setContext(RuntimeEnvironment.getApplication())
                .setCallBack(new CloudSdk.InitializeCallBack() {
                    @Override
                    public void onSuccess() {
                        result.add("success");
                        done.countDown();
                    }

                    @Override
                    public void onFailed(String error) {
                        result.add(error);
                        done.countDown();
                    }
                }).build());
        assertTrue("init ended", done.await(20, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        return result.get(0);
    }

    /** The host bridge as the plug-in holds it. */
    public static IBizHostBridge hostBridge() {
        return PluginSetup.get().getHostBridge(IBizHostBridge.KEY, IBizHostBridge.class);
    }
}
