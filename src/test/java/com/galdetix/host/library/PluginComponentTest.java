/*
 * Tests how the plug-in host runs plug-in components inside placeholder components declared by the
 * host. setUp resets host statics, registers and installs a freshly created test plug-in, and
 * keeps its context so each test can start activities and services as the plug-in would.
 * PluginEvents records the plug-in's lifecycle calls and is cleared first. The tests cover
 * singleTask and standard activity placeholders, a plug-in activity that throws during onCreate,
 * and a pool of ten service placeholders.
 */
package com.galdetix.host.library;

import static com.galdetix.host.library.PluginTestSupport.PLUGIN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.IBinder;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdetix.host.library.component.HostService__PLUGIN__COMP__1;
import com.galdetix.host.library.component.HostSingleTaskActivity__PLUGIN__COMP__1;
import com.galdetix.host.library.component.HostStandardActivity;
import com.galdetix.plugin.api.IBridgeProvider;
import com.galdetix.plugin.api.plugin.IPluginActivityBridge;
import com.zalbevan.adware.PluginEvents;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PluginComponentTest {
    /**
     * The plug-in's context. Components started through it are routed to host placeholders.
     */
    private Context mPluginContext;
    /**
     * Shadow of the test application, which records started, stopped and bound components.
     */
    private ShadowApplication mApp;

    @Before
    public void setUp() throws Exception {
        PluginTestSupport.resetHost();
        PluginClient client = PluginTestSupport.register(PluginTestSupport.project().create());
        PluginTestSupport.install(client);
        mPluginContext = client.getContext();
        mApp = shadowOf(RuntimeEnvironment.getApplication());
        PluginEvents.EVENTS.clear();
    }

    /**
     * Builds an explicit intent for a class under com.zalbevan.adware in the PLUGIN package.
     */
    private static Intent plugin(String className) {
        return new Intent().setClassName(PLUGIN, "com.zalbevan.adware." + className);
    }

    @Test
    public void activitiesRunInTheirPlaceholders() {
        mPluginContext.startActivity(plugin("AdSingleTaskActivity"));
        // getNextStartedActivity consumes the intent, so each later check sees only the next
        // start.
        Intent started = mApp.getNextStartedActivity();
        assertEquals(HostSingleTaskActivity__PLUGIN__COMP__1.class.getName(), started.getComponent().getClassName());
        // A second start of the same singleTask plug-in activity gets the same placeholder
        // component.
        mPluginContext.startActivity(plugin("AdSingleTaskActivity"));
        assertEquals(started.getComponent(), mApp.getNextStartedActivity().getComponent());

        // Building the placeholder from the rewritten intent loads the plug-in activity, whose
        // view shows its own class name.
        Activity host = Robolectric.buildActivity(HostSingleTaskActivity__PLUGIN__COMP__1.class, started).setup().get();
        TextView view = (TextView) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("com.zalbevan.adware.AdSingleTaskActivity", view.getText().toString());
        assertTrue(PluginEvents.EVENTS.contains("activity:onCreate:com.zalbevan.adware.AdSingleTaskActivity"));

        mPluginContext.startActivity(plugin("AdActivity"));
        // A standard plug-in activity goes to HostStandardActivity, which has no numbered suffix.
        assertEquals(HostStandardActivity.class.getName(), mApp.getNextStartedActivity().getComponent().getClassName());

        ActivityInfo lockScreen = null;
        // The lock-screen activity is looked up in the plug-in's parsed package info.
        // allocActivity maps it to a fixed shell holder class name instead of a numbered
        // placeholder.
        for (ActivityInfo info : PluginInstaller.queryPluginInfo(PLUGIN).packageInfo.activities) {
            if (info.name.endsWith("LockScreenActivity")) {
                lockScreen = info;
            }
        }
        assertEquals("com.zalbevan.shell.activity.holder.CloudLockScreenHomeActivity",
                ComponentAllocator.allocActivity(PLUGIN, lockScreen));
    }

    @Test
    public void aPluginActivityThatThrowsInOnCreateIsFinishedAndLeftAlone() {
        // The start intent is captured now, so the placeholder is built later with the broken
        // bridge in place.
        mPluginContext.startActivity(plugin("AdActivity"));
        Intent started = mApp.getNextStartedActivity();
        // The plug-in hands out an activity bridge that throws in onCreate, before it calls super.
        final List<String> calls = new ArrayList<>();
        // The proxy records every bridge call. Returning false for boolean methods avoids unboxing
        // null, which would throw inside the proxy.
        final IPluginActivityBridge broken = (IPluginActivityBridge) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IPluginActivityBridge.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    if (method.getName().equals("onCreate")) {
                        throw new IllegalStateException("broken plug-in activity");
                    }
                    return method.getReturnType() == boolean.class ? false : null;
                });
        // getBridge returns a proxy of the requested type whose every method returns the broken
        // bridge, so the host ends up with it whatever key it asks for.
        PluginInstaller.queryPluginInfo(PLUGIN).pluginBridgeProvider = new IBridgeProvider() {
            @Override
            public <T> T getBridge(String key, Class<T> clazz) {
                return clazz.cast(Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{clazz},
                        (proxy, method, args) -> broken));
            }
        };

        // Activity lifecycle callbacks fire when Activity.onCreate runs, so this entry marks where
        // super.onCreate happens in the call order.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{Application.ActivityLifecycleCallbacks.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onActivityCreated")) {
                        calls.add("super.onCreate");
                    }
                    return null;
                }));

        // The plug-in's exception does not escape setup, and the activity is left finishing.
        ActivityController<HostStandardActivity> controller = Robolectric.buildActivity(HostStandardActivity.class, started).setup();
        assertTrue(controller.get().isFinishing());
        // The remaining lifecycle steps add no bridge calls, as the exact list below shows.
        controller.pause().stop().destroy();
        // setHostActivity comes before the throwing onCreate, and super.onCreate runs only after
        // it, so the host still completes Activity.onCreate after the failure.
        assertEquals(Arrays.asList("setHostActivity", "onCreate", "super.onCreate"), calls);
    }

    @Test
    public void servicesRunInTheirPlaceholdersUntilThePoolIsFull() {
        Intent service = plugin("AdService");
        // startService returns the placeholder's name, not the plug-in service's name.
        ComponentName name = mPluginContext.startService(service);
        assertEquals(HostService__PLUGIN__COMP__1.class.getName(), name.getClassName());
        Intent started = mApp.getNextStartedService();
        // Creating and starting the placeholder forwards onCreate and then onStartCommand to the
        // plug-in service.
        Robolectric.buildService(HostService__PLUGIN__COMP__1.class, started).create().startCommand(0, 1);
        assertEquals("service:onCreate:com.zalbevan.adware.AdService", PluginEvents.EVENTS.get(0));
        assertEquals("service:onStartCommand:com.zalbevan.adware.AdService", PluginEvents.EVENTS.get(1));

        assertTrue(mPluginContext.bindService(service, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder binder) {
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
            }
        }, Context.BIND_AUTO_CREATE));
        // The shadow application records the single connection bound through the plug-in context.
        assertEquals(1, mApp.getBoundServiceConnections().size());
        assertTrue(mPluginContext.stopService(service));
        // Stopping the plug-in service stops the placeholder it was started in.
        assertEquals(name, mApp.getNextStoppedService().getComponent());

        // Slot 1 is still not reused, so nine other services take slots 2 to 10 in order.
        for (int i = 2; i <= 10; i++) {
            assertEquals("com.galdetix.host.library.component.HostService__PLUGIN__COMP__" + i,
                    mPluginContext.startService(plugin("Other" + i)).getClassName());
        }
        // With slots 2 to 10 filled and slot 1 not handed out again, one more service gets null
        // from startService.
        assertNull(mPluginContext.startService(plugin("OneTooMany")));
    }
}
