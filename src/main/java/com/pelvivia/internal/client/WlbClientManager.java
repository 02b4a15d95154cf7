/*
 * A process-wide registry keeps project clients keyed by project name, creating each ProjectClient
 * only once and also keeping them in creation order in a list. getMainClient builds the host app's
 * client from package and project info. getSelfClient builds the SDK's own client under a fixed
 * name and key, with the host project name as its channel. Both cache their client in volatile
 * fields. Each new client is asked to start committing at once, and onReady repeats that for all
 * of them, because startCommit does nothing until the SDK state is ready.
 */
package com.pelvivia.internal.client;

import android.content.Context;
import android.text.TextUtils;

import com.pelvivia.internal.client.ability.IClientImpl;
import com.pelvivia.util.WlbApkInfoUtils;
import com.pelvivia.util.WlbProjectInfoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WlbClientManager {
    // the self project name of wlb sdk
    private final static String WLB_SELF_PROJECT_NAME = "mbangsdk";
    // the self project appkey of wlb sdk
    private final static String WLB_SELF_APPKEY = "YOUR_APP_KEY";

    /**
     * The map and list are read and written only inside synchronized static methods, which share
     * the class lock.
     */
    private final static Map<String, IClientImpl> sClientMap = new HashMap<>();
    private final static List<IClientImpl> sClientList = new ArrayList<>();
    private static volatile IClientImpl sMainProjectClient;
    private static volatile IClientImpl sWlbSelfClient;

    public static synchronized IClientImpl getClient(ClientBuilder builder) {
        // An invalid builder gives null. A project name already registered returns the existing
        // client, and the new builder's version, channel and module values are not applied.
        if (!builder.isValid()) {
            return null;
        }

        String projectName = builder.projectName;
        IClientImpl client = sClientMap.get(projectName);
        if (client != null) {
            return client;
        }

        client = new ProjectClient(builder);
        // Has no effect if the SDK is not ready yet; onReady retries it later.
        client.startCommit();

        sClientList.add(client);
        sClientMap.put(projectName, client);

        return client;
    }

    public static synchronized IClientImpl getClientOfProject(String projectName) {
        if (TextUtils.isEmpty(projectName)) {
            return null;
        }

        return sClientMap.get(projectName);
    }

    /**
     * Not synchronized: the volatile field is the fast path, and getClient's locked lookup ensures
     * one client per project name. If getClient returns null, the field stays null and the next
     * call tries again.
     */
    public static IClientImpl getMainClient(Context context) {
        if (context == null) {
            return null;
        }

        IClientImpl mainClient = sMainProjectClient;
        if (mainClient != null) {
            return mainClient;
        }

        String projectName = WlbProjectInfoUtils.getProjectName(context, "");
        String appKey = WlbProjectInfoUtils.getAppKey(context, "");
        String versionName = WlbApkInfoUtils.getAppVersionName(context, "unknown");
        // The default of -1 counts as unset in ProjectClient.getVersionCode, so the main project
        // later falls back to the app version code lookup.
        int versionCode = WlbApkInfoUtils.getAppVersionCode(context, -1);
        String channel = WlbProjectInfoUtils.getMainChannel(context, "");
        String module = WlbProjectInfoUtils.getCustomModule("");

        ClientBuilder builder = new ClientBuilder(context);
        builder
                .projectName(projectName)
                .appKey(appKey)
                .versionName(versionName)
                .versionCode(versionCode)
                .module(module)
                .channel(channel);

        sMainProjectClient = getClient(builder);
        return sMainProjectClient;
    }

    public static IClientImpl getSelfClient(Context context) {
        if (context == null) {
            return null;
        }

        IClientImpl selfClient = sWlbSelfClient;
        if (selfClient != null) {
            return selfClient;
        }

        // Fixed version values for the SDK's own client, independent of the host app's package
        // info.
        String version = "5.7.0";
        int versionCode = 57;

        // The host project name becomes this client's channel, or "unknown" when none is found.
        String channel = WlbProjectInfoUtils.getProjectName(context, "unknown");
        ClientBuilder builder = new ClientBuilder(context);
        builder.projectName(WLB_SELF_PROJECT_NAME)
                .appKey(WLB_SELF_APPKEY)
                .versionName(version)
                .versionCode(versionCode)
                .channel(channel);

        sWlbSelfClient = getClient(builder);
        return sWlbSelfClient;
    }

    /**
     * 初始化主项目客户端和 SDK 自身客户端
     *
     * @param context Context
     */
    public static void init(Context context) {
        if (context == null) {
            return;
        }

        // Both getters already store their result in these fields; init only makes sure both
        // clients exist up front.
        sMainProjectClient = getMainClient(context);
        sWlbSelfClient = getSelfClient(context);
    }

    public static synchronized List<IClientImpl> listClient() {
        // Returns a copy, so callers can iterate without holding the class lock while the registry
        // changes.
        return new ArrayList<>(sClientList);
    }

    /**
     * Calls startCommit again on every client, in creation order, so clients created before the
     * SDK was ready begin committing.
     */
    public static synchronized void onReady() {
        for (IClientImpl client : sClientList) {
            client.startCommit();
        }
    }
}
