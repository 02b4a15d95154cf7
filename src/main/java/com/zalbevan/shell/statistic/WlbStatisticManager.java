/*
 * Reports launches, events and errors through an IWlbClient that getClient builds lazily from the
 * context and params stored by init. init must run first: until it has stored an application
 * context and params with a non-empty app key, project name and version name, getClient returns
 * null and the launch, event and error calls do nothing. The built client is cached in an instance
 * field and reused. reportError adds plugin, SDK and host app versions to the message, and the app
 * versions are read from PackageManager on demand into static fields shared by all instances.
 */
package com.zalbevan.shell.statistic;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.zalbevan.protocol.statistic.IBizWlb;
import com.zalbevan.protocol.statistic.IWlbStatisticParams;
import com.zalbevan.shell.util.LogUtil;
import com.pelvivia.IWlbClient;
import com.pelvivia.WlbInfoUtils;
import com.pelvivia.WlbPropEvent;
import com.pelvivia.WlbStatistic;
import com.pelvivia.util.WlbOAIDUtils;
import com.pelvivia.util.WlbUtilities;

public class WlbStatisticManager implements IBizWlb {

    private static final String TAG = "BizWlbStatistic";
    /**
     * Set by init to the caller's application context; it stays null if init got a null context,
     * which makes hasInvalidParams true.
     */
    private Context appContext;
    private IWlbStatisticParams params;
    // app版本信息
    private static String appVersionCode;
    private static String appVersionName;

    /**
     * Built on the first getClient call with valid params and reused afterwards; it stays null if
     * the builder throws, so a later call tries again.
     */
    private IWlbClient client;

    /**
     * Checks everything the builder needs: both init arguments present and the app key, project
     * name and version name non-empty.
     */
    private boolean hasInvalidParams() {
        return params == null || appContext == null
                || TextUtils.isEmpty(params.getAppKey())
                || TextUtils.isEmpty(params.getProjectName())
                || TextUtils.isEmpty(params.getVersionName());
    }

    /**
     * Fills the static app version fields from the host package's PackageInfo, using the long
     * version code on API 28 and newer and the int field on older releases. Any failure only
     * prints the stack trace and leaves the fields unchanged.
     */
    private void loadAppVersion() {
        if (appContext == null) {
            return;
        }
        try {
            String packageName = appContext.getPackageName();
            PackageManager pm = appContext.getPackageManager();
            if (pm != null) {
                PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
                if (packageInfo != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        appVersionCode = String.valueOf(packageInfo.getLongVersionCode());
                    } else {
                        appVersionCode = String.valueOf(packageInfo.versionCode);
                    }
                    appVersionName = packageInfo.versionName;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public IWlbClient getClient() {
        if (hasInvalidParams()) {
            LogUtil.e(TAG, "初始化参数错误");
            return null;
        }
        if (client != null) {
            return client;
        }
        try {
            client = WlbStatistic.newClientBuilder(appContext)
                    .projectName(params.getProjectName())
                    .appKey(params.getAppKey())
                    .versionName(params.getVersionName())
                    .versionCode(params.getVersionCode())
                    .channel(params.getSdkChannelId())
                    .build();
            client.setVersionCode(params.getVersionCode());
            client.setVersionName(params.getVersionName());

        } catch (Throwable e) {
            // A failed build is logged and returns null, so callers treat it like invalid params.
            LogUtil.e(e.getMessage());
            return null;
        }
        return client;
    }

    @Override
    public void init(Context context, IWlbStatisticParams params) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        this.params = params;
    }

    @Override
    public void onSdkLaunch() {
        IWlbClient client = getClient();
        if (client != null) {
            client.onSdkLaunch();
        }
    }

    @Override
    public void postEvent(String event) {
        IWlbClient client = getClient();
        if (client == null) {
            return;
        }
        client.onEvent(event);
    }

    /**
     * Sends through the prop event's send, whereas postEventNow calls sendNow; both drop the event
     * when no client can be built.
     */
    @Override
    public void postEvent(String event, String type, String page, String pos) {
        WlbPropEvent propEvent = buildPropEvent(event, type, page, pos);
        if (propEvent != null) {
            propEvent.send();
        }
    }

    @Override
    public void postEventNow(String event, String type, String page, String pos) {
        WlbPropEvent propEvent = buildPropEvent(event, type, page, pos);
        if (propEvent != null) {
            propEvent.sendNow();
        }
    }

    @Override
    public void reportError(String title, Throwable throwable) {
        IWlbClient client = getClient();
        if (client != null) {
            String stack = WlbUtilities.getStackTraceString(throwable);
            if (stack == null) {
                stack = "";
            }
            // The lookup is repeated while either field is empty, for example after an earlier
            // lookup failed.
            if (TextUtils.isEmpty(appVersionCode) || TextUtils.isEmpty(appVersionName)) {
                loadAppVersion();
            }
            // The message has three newline-separated parts, e.g. "plugin version = 1.2, sdk
            // version = 3.0", then "app versionCode = 42, app versionName = 4.2", then the stack
            // trace, which is empty when none was produced.
            client.reportError(title, "plugin version = " + params.getVersionName() + ", sdk version = " +
                    params.getSdkVersionName() + "\n" + "app versionCode = " + appVersionCode +
                    ", app versionName = " + appVersionName + "\n" + stack);
        }
    }

    @Override
    public String getWlbQUid() {
        // Any throwable from the lookup yields an empty string.
        try {
            return WlbInfoUtils.getWlbQUid(appContext, "");
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public String getWlbUid() {
        return WlbInfoUtils.getWlbUid(appContext, "");
    }

    @Override
    public String getOaid() {
        return WlbOAIDUtils.getOaid();
    }

    /**
     * Returns null when no client is available; otherwise an unsent prop event with page name,
     * type and position set, so callers choose send or sendNow.
     */
    public WlbPropEvent buildPropEvent(String event, String type, String page, String pos) {
        IWlbClient client = getClient();
        if (client == null) {
            return null;
        }
        return client.newPropEvent(event)
                .pageName(page)
                .type(type)
                .position(pos);
    }
}
