/*
 * Tests installing, caching and removing the test plug-in through PluginClient, PluginInstaller,
 * PackageCache and PatchManager. setUp resets host statics, and each test registers a plug-in
 * project built by PluginTestSupport. Its install helper returns the callback events as strings
 * such as "success", "ready" or "failed -4". The tests cover a successful install with its
 * receivers, bridges and host info, failures reported to the callback, reuse of cached package
 * info, and an uninstall that removes optimized code, the saved version and the patch files.
 */
package com.galdetix.host.library;

import static com.galdetix.host.library.PluginTestSupport.PLUGIN;
import static com.galdetix.host.library.PluginTestSupport.install;
import static com.galdetix.host.library.PluginTestSupport.project;
import static com.galdetix.host.library.PluginTestSupport.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.galdetix.host.library.common.SpHelper;
import com.galdetix.host.library.upgrade.PatchManager;
import com.galdetix.plugin.api.host.IHostComponentBridge;
import com.galdetix.plugin.api.plugin.IPluginCheckBridge;
import com.zalbevan.adware.AdPluginApplication;
import com.zalbevan.adware.AdReceiver;
import com.zalbevan.adware.PluginSetup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PluginInstallTest {

    @Before
    public void setUp() throws Exception {
        PluginTestSupport.resetHost();
    }

    @Test
    public void installsTheBuiltInPluginAndRunsIt() throws Exception {
        PluginClient client = register(project().create());
        // A successful install reports success and then ready, in that order.
        assertEquals(Arrays.asList("success", "ready"), install(client));

        PluginInfo info = client.getPluginInfo();
        assertEquals(PLUGIN, info.packageInfo.packageName);
        // Version code 100502 is also the patch directory name used in the uninstall test.
        assertEquals(100502, info.packageInfo.versionCode);
        assertEquals("com.zalbevan.adware.AdReceiver", info.receivers.get(0).name);
        assertTrue(info.context instanceof PluginContext);
        // Install has already created the plug-in's own Application, reached through its context.
        assertTrue(((AdPluginApplication) info.context.getApplicationContext()).isCreated());
        // This is the first install on a freshly reset host.
        assertTrue(client.isFirstInstall());

        AdReceiver.RECEIVED.clear();
        // The plug-in's receiver is registered with the host application, so a host broadcast
        // reaches it once the main looper runs.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.zalbevan.adware.ACTION_PING"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("com.zalbevan.adware.ACTION_PING"), AdReceiver.RECEIVED);

        // Bridges work both ways: the host gets a plug-in bridge, and the object the host puts is
        // the same instance the plug-in reads back.
        assertEquals("success", client.obtainPluginBridge(IPluginCheckBridge.KEY, IPluginCheckBridge.class).checkValue());
        Object hostObject = new Object();
        client.putHostBridge("host_object", hostObject);
        assertSame(hostObject, PluginSetup.get().getHostBridge("host_object", Object.class));
        assertNotNull(PluginSetup.get().getHostBridge(IHostComponentBridge.KEY, IHostComponentBridge.class));
        assertEquals(20300, PluginSetup.get().getHostInfo().getInt("EXTRA_HOST_VERSION_CODE"));
    }

    @Test
    public void failuresReachTheCallback() throws Exception {
        // A project whose plug-in file is missing fails with code -4 through the callback.
        PluginClient missing = register(project().packageName("com.missing").fileName("missing").create());
        assertEquals(Arrays.asList("failed -4"), install(missing));

        PluginTestSupport.Recorder recorder = new PluginTestSupport.Recorder();
        // A name that was never registered gives a client whose install calls back nothing within
        // 500 ms.
        PluginManager.obtainPlugin("never.registered").install(recorder);
        assertFalse(recorder.done.await(500, TimeUnit.MILLISECONDS));
        assertTrue(recorder.events.isEmpty());

        recorder = new PluginTestSupport.Recorder();
        // A null first argument fails at once: install returns false and the callback receives -1.
        assertFalse(PluginInstaller.install(null, PLUGIN, "/some/file", recorder));
        assertEquals(Arrays.asList("failed -1"), recorder.events);
    }

    @Test
    public void secondInstallTakesThePackageCacheUnlessTurnedOff() throws Exception {
        PluginClient client = register(project().create());
        install(client);
        // After the first install, the package info and one receiver are cached under the plug-in
        // name.
        PackageInfo cached = PackageCache.getPackageInfo(PLUGIN);
        assertEquals("10.05.02", cached.versionName);
        assertEquals(1, PackageCache.getReceiverList(PLUGIN).size());
        // Marking the cached versionName shows whether the next install reads the cache or parses
        // the file again.
        cached.versionName = "from cache";
        PackageCache.savePackageInfo(PLUGIN, cached);

        install(client);
        assertEquals("from cache", PluginInstaller.queryPluginInfo(PLUGIN).packageInfo.versionName);

        // With the cache turned off, install parses the plug-in file again and the real
        // versionName comes back.
        client.setUsePackageCache(false);
        install(client);
        assertEquals("10.05.02", PluginInstaller.queryPluginInfo(PLUGIN).packageInfo.versionName);
    }

    @Test
    public void uninstallClearODexAndAvailablePatch() throws Exception {
        PluginClient client = register(project().create());
        install(client);
        // Installed plug-ins live at the patch path for their version code and file name.
        File pluginFile = PatchManager.getPatchPath(PLUGIN, "100502", "cloudAds");
        assertTrue(pluginFile.exists());
        // install creates opt. oat is made here so clearODex is seen removing both directories
        // while the plug-in file stays.
        File opt = new File(pluginFile.getParentFile(), "opt");
        File oat = new File(pluginFile.getParentFile(), "oat");
        assertTrue(opt.isDirectory());
        assertTrue(oat.mkdirs());
        client.clearODex();
        assertFalse(opt.exists());
        assertFalse(oat.exists());
        assertTrue(pluginFile.exists());

        // Version 100700 is recorded but has no file. With the second argument true, the installed
        // file's path is still returned; with false, an empty string is returned.
        SpHelper.putLastVersionCode(PLUGIN, 100700);
        assertEquals(pluginFile.getAbsolutePath(), PatchManager.findLastVersionPatch(PLUGIN, true, null));
        assertEquals("", PatchManager.findLastVersionPatch(PLUGIN, false, null));

        assertTrue(client.hasAvailablePatch());
        assertTrue(client.isPluginInstalled());
        // uninstall drops the installed info and context and resets the saved version code to 0.
        client.uninstall();
        assertNull(PluginInstaller.queryPluginInfo(PLUGIN));
        assertFalse(client.isPluginInstalled());
        assertNull(client.getContext());
        assertEquals(0, SpHelper.getLastVersionCode(PLUGIN));
        File dir = PatchManager.getPatchProjectDir(PLUGIN);
        // Polls up to 5 seconds (100 × 50 ms), because the patch directory can still exist right
        // after uninstall.
        for (int i = 0; i < 100 && dir.exists(); i++) {
            Thread.sleep(50);
        }
        assertFalse(dir.exists());

        // Without an internal patch, a plug-in has an available patch only once a last version
        // code is saved.
        PluginClient external = register(project().packageName("com.external").hasInternalPatch(false).create());
        assertFalse(external.hasAvailablePatch());
        SpHelper.putLastVersionCode("com.external", 3);
        assertTrue(external.hasAvailablePatch());
    }
}
