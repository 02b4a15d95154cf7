package com.zalbevan.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galdetix.host.library.PluginManager;
import com.zalbevan.adware.AdEventManager;
import com.zalbevan.shell.sdk.CloudInitConfig;
import com.zalbevan.shell.sdk.CloudSdk;
import com.zalbevan.shell.support.ConfigLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class CloudSdkInitTest {

    @Before
    public void setUp() throws Exception {
        ShellTestSupport.resetShell();
    }

    @Test
    public void initInstallsThePluginAndHandsItTheHostBridge() throws Exception {
        assertEquals("success", ShellTestSupport.init());
        assertTrue(CloudSdk.isInitSuccess());
        assertEquals("YOUR_APP_ID", ShellTestSupport.hostBridge().getAppId());
        assertTrue(ShellTestSupport.hostBridge().getConfig().contains("\"pluginJarChannel\":\"craft\""));

        HashMap<String, Object> load = null;
        HashMap<String, Object> init = null;
        boolean installSuccess = false;
        for (HashMap<String, Object> event : AdEventManager.POSTED) {
            if (Integer.valueOf(48).equals(event.get("type"))) {
                if (Integer.valueOf(2).equals(event.get("acode"))) {
                    load = event;
                } else if (Integer.valueOf(1).equals(event.get("acode"))) {
                    init = event;
                }
            }
            installSuccess |= "event_install_success_com.zalbevan.adware".equals(event.get("event")) && "craft".equals(event.get("channel"));
        }
        assertEquals("init", load.get("action"));
        assertTrue((Long) init.get("duration") >= (Long) load.get("duration"));
        assertEquals(true, init.get("pluginFirstLoad"));
        assertTrue(installSuccess);
    }

    @Test
    public void initFailsWithoutAConfig() throws Exception {
        Field cached = ConfigLoader.class.getDeclaredField("cachedConfigJson");
        cached.setAccessible(true);
        cached.set(null, "not json");
        assertEquals("The config is empty, please check if the config file exists", ShellTestSupport.init());
        assertFalse(CloudSdk.isInitSuccess());
    }

    @Test
    public void anInstallThatThrowsFailsTheInit() throws Exception {
        // A client obtained before registration has no project, so the clearODex that the saved
        // init_config asks for throws.
        PluginManager.obtainPlugin("com.zalbevan.adware");
        RuntimeEnvironment.getApplication().getSharedPreferences("cloud_ad_setting_file", Context.MODE_PRIVATE).edit()
                .putString("init_config", "{\"sdkInfo\":{\"clearPluginODex\":true}}").commit();
        assertTrue(ShellTestSupport.init().startsWith("The cloudAdSdk plugin installation failed, java.lang.NullPointerException"));
        assertFalse(CloudSdk.isInitSuccess());
    }

    @Test(expected = IllegalArgumentException.class)
    public void initWithoutAConfigObjectThrows() {
        CloudSdk.init((CloudInitConfig) null);
    }
}
