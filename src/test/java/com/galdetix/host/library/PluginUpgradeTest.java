package com.galdetix.host.library;

import static com.galdetix.host.library.PluginTestSupport.PLUGIN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galdetix.host.library.common.SpHelper;
import com.galdetix.host.library.upgrade.PatchManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import updateserver.UpdateServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PluginUpgradeTest {
    private static final String NEWER = PLUGIN + "-100600-10.06.00.apk";

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();
    private UpdateServer mServer;
    private PluginClient mClient;

    @Before
    public void setUp() throws Exception {
        PluginTestSupport.resetHost();
        mClient = PluginTestSupport.register(PluginTestSupport.project().create());
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("cloudAds");
             FileOutputStream out = new FileOutputStream(new File(mFolder.getRoot(), NEWER))) {
            in.transferTo(out);
        }
    }

    private void startServer() throws Exception {
        mServer = new UpdateServer(mFolder.getRoot(), new File("target/update-server.p12"), "changeit", 443);
    }

    @After
    public void tearDown() {
        if (mServer != null) {
            mServer.close();
        }
    }

    private static class Result implements UpdateCallback {
        final List<String> events = new CopyOnWriteArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);

        @Override
        public void onUpdateSuccess() {
            events.add("success");
            done.countDown();
        }

        @Override
        public void onUpdateFailed() {
            events.add("failed");
            done.countDown();
        }

        String await(long seconds) throws InterruptedException {
            return done.await(seconds, TimeUnit.SECONDS) ? events.get(0) : "none";
        }
    }

    private String check() throws InterruptedException {
        Result result = new Result();
        mClient.checkUpdate(result);
        return result.await(30);
    }

    @Test
    public void downloadsTheNewerPluginAndTheNextInstallTakesIt() throws Exception {
        startServer();
        assertEquals("success", check());
        assertEquals(100600, SpHelper.getLastVersionCode(PLUGIN));
        assertEquals("10.06.00", SpHelper.getLastVersionName(PLUGIN));
        File downloaded = PatchManager.getPatchPath(PLUGIN, "100600", "cloudAds");
        assertTrue(downloaded.exists());

        PluginTestSupport.install(mClient);
        assertEquals(downloaded.getAbsolutePath(), mClient.getPluginInfo().packageInfo.applicationInfo.sourceDir);

        Result skipped = new Result();
        mClient.checkUpdateInterval(60 * 60 * 1000L, skipped);
        assertEquals("none", skipped.await(1));
    }

    @Test
    public void aFileThatDiffersFromItsMd5IsDeleted() throws Exception {
        startServer();
        Files.write(new File(mFolder.getRoot(), NEWER).toPath(), new byte[]{1, 2, 3});
        assertEquals("failed", check());
        assertFalse(PatchManager.getPatchPath(PLUGIN, "100600", "cloudAds").exists());
        assertEquals(100502, SpHelper.getLastVersionCode(PLUGIN));
    }

    @Test
    public void noNewerVersionOrNoServerFails() throws Exception {
        startServer();
        SpHelper.putLastVersionCode(PLUGIN, 100600);
        assertEquals("failed", check());
        SpHelper.putLastVersionCode(PLUGIN, 100502);
        mServer.close();
        mServer = null;
        assertEquals("failed", check());
        assertEquals(100502, SpHelper.getLastVersionCode(PLUGIN));
    }
}
