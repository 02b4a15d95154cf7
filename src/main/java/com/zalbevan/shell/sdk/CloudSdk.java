package com.zalbevan.shell.sdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zalbevan.protocol.IBizHostBridge;
import com.zalbevan.shell.PluginClientProvider;
import com.zalbevan.shell.ShellHostBridge;
import com.zalbevan.shell.PluginStatisticListener;
import com.zalbevan.shell.ShellLoadManager;
import com.zalbevan.shell.ThirdSdkInitializer;
import com.zalbevan.shell.SdkConfig;
import com.zalbevan.shell.support.ConfigLoader;
import com.zalbevan.shell.support.ProcessUtil;
import com.zalbevan.shell.support.OaidInitializer;
import com.zalbevan.shell.support.WebViewHelper;
import com.zalbevan.shell.sdk.exsplash.ExSplashBroadcastReceiver;
import com.zalbevan.shell.sdk.exsplash.ExSplashServiceManager;
import com.zalbevan.shell.util.LogUtil;
import com.galdetix.host.library.PluginClient;
import com.galdetix.host.library.PluginManager;
import com.galdetix.host.library.Project;

import org.json.JSONObject;

/**
 * 初始化主体类，可包含静默升级、插件安装、上报数据等
 */
public final class CloudSdk {

    private static final String TAG = "CloudSdk";

    /**
     * One hour in milliseconds: 60 * 60 * 1000 = 3,600,000. It is passed to checkUpdateInterval
     * after install, whether the install succeeds or fails.
     */
    private static final long UPDATE_INTERVAL = 60 * 60 * 1000L;


    /**
     * Permission the sender must hold for the dismiss broadcast. It is used both when reading the
     * sticky dismiss intent and when registering the receiver in setupExSplash.
     */
    public static final String BROADCAST_PERMISSION = "com.huawei.permission.app.DOWNLOAD";

    public static final String ACTION_EXSPLASH_DISPLAYED = "com.huawei.hms.ads.EXSPLASH_DISPLAYED";
    public static final String ACTION_EXSPLASH_DISMISS = "com.huawei.hms.ads.EXSPLASH_AD_DISMISS";

    /**
     * Set true only in the install callback's onReady and false only in its onFailed.
     * isInitSuccess returns it.
     */
    private static boolean sInitSuccess = false;

    /**
     * These three flags start false. initPluginSetting fills them from the saved init_config
     * before the plugin is installed.
     */
    private static boolean sClearCache = false;
    private static boolean sClearODex = false;
    private static boolean sAot = false;

    private static Application sContext;

    private static IBizHostBridge sHostBridge;

    private static boolean sAllowInitUserAgent = true;

    /**
     * Null means the package-cache setting is not applied to the plugin client. installPlugin
     * applies only a non-null value.
     */
    private static Boolean sUsePluginLoadOptimization;

    @Deprecated
    public static void setAllowInitUserAgent(boolean allowInitUserAgent) {
        CloudSdk.sAllowInitUserAgent = allowInitUserAgent;
    }

    /**
     * SDK 内部使用的context
     *
     * @return SDK 初始化时传入的context
     */
    public static Context getContext() {
        return sContext;
    }

    @Deprecated
    public static void init(Application application) {
        init(new CloudInitConfig.Builder()
                .setContext(application)
                .build());
    }

    @Deprecated
    public static void init(Application application, String appChannelId) {
        init(new CloudInitConfig.Builder()
                .setContext(application)
                .setAppChannelId(appChannelId)
                .build());
    }

    @Deprecated
    public static void init(Application application, InitializeCallBack callBack) {
        init(new CloudInitConfig.Builder()
                .setContext(application)
                .setCallBack(callBack)
                .build());
    }

    @Deprecated
    public static void init(Application application, String appChannelId, InitializeCallBack callBack) {
        init(new CloudInitConfig.Builder()
                .setContext(application)
                .setAppChannelId(appChannelId)
                .setCallBack(callBack)
                .build());
    }

    /**
     * Every deprecated overload delegates here. A null config or null application throws. In a
     * non-main process it returns without any callback unless multi-process support is on. A null
     * SdkConfig reports onFailed and stops before sContext and sHostBridge are set.
     */
    public static void init(CloudInitConfig initConfig) {
        if (initConfig == null) {
            throw new IllegalArgumentException("init failed, because the CloudInitConfig is null");
        }
        Application application = initConfig.getContext();
        InitializeCallBack callBack = initConfig.getCallBack();
        if (application == null) {
            throw new IllegalArgumentException("init failed, because the application context is null");
        }
        if (!initConfig.isSupportMutiProcess() && !ProcessUtil.isMainProcess(application)) {
            LogUtil.e("不支持多进程 且当前非主进程 不执行初始化");
            return;
        }
        LogUtil.i("The cloudAdSdk plugin installation start");
        // Exsplash, user agent and OAID setup run before the config is loaded, so they happen even
        // when the config turns out to be empty.
        setupExSplash(application, initConfig.isEnableUserInfo());
        WebViewHelper.initWebUserAgent(sAllowInitUserAgent, application);
        OaidInitializer.initOaid(application);
        SdkConfig sdkConfig = ConfigLoader.buildSdkConfig(application,
                initConfig.getWlbProjectName(), initConfig.getOpenSdkVer(), initConfig.isSupportMutiProcess());
        if (sdkConfig == null) {
            LogUtil.w("The config is empty, please check if the config file exists");
            onFailed("The config is empty, please check if the config file exists", callBack);
            return;
        }
        // Must be set before installPlugin, because initPluginSetting reads the preferences
        // through sContext and skips them when it is null.
        sContext = application;
        sdkConfig.setAppChannelId(initConfig.getAppChannelId());
        sdkConfig.setHostVersionCode(40502);
        sdkConfig.setHostVersionName("4.5.2");
        // Built before install so that registerHostBridge has a bridge when the install callback's
        // onSuccess runs.
        sHostBridge = new ShellHostBridge(sdkConfig);
        installPlugin(application, sdkConfig.getJarChannel(), callBack);
    }

    /**
     * Any Throwable here is printed and swallowed, so init carries on without the exsplash
     * receivers.
     */
    private static void setupExSplash(Context context, boolean enableUserInfo) {
        try {
            ExSplashBroadcastReceiver defReceiver = new ExSplashBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter(ACTION_EXSPLASH_DISPLAYED);
            context.registerReceiver(defReceiver, intentFilter);

            IntentFilter dismissFilter = new IntentFilter(ACTION_EXSPLASH_DISMISS);
            // With a null receiver, this call only returns the current sticky dismiss broadcast,
            // if there is one. It is removed before the real receiver is registered, so that
            // receiver is not handed a leftover dismiss straight away.
            Intent dismissIntent = context.registerReceiver(null, dismissFilter, BROADCAST_PERMISSION, null);
            if (dismissIntent != null && dismissIntent.getAction() != null && dismissIntent.getAction().equals(ACTION_EXSPLASH_DISMISS)) {
                context.removeStickyBroadcast(dismissIntent);
            }
            context.registerReceiver(defReceiver, dismissFilter, BROADCAST_PERMISSION, null);
            new ExSplashServiceManager(context).enableUserInfo(enableUserInfo);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Anything thrown while setting up or starting the install is printed and reported as a failed
     * init.
     */
    private static void installPlugin(Application application, final String channel, final InitializeCallBack callBack) {
        try {
            PluginManager.init(application);
            final PluginClient pluginClient = PluginManager.registerPlugin(Project.getSdkCreator()
                    .appKey("YOUR_APP_KEY")
                    .fileName("cloudAds")
                    .packageName("com.zalbevan.adware")
                    .channel(channel)
                    .internalPatchVersionCode(100502)
                    .internalPatchVersionName("10.05.02")
                    .hostVersionCode(40502)
                    .hostVersionName("4.5.2")
                    .create());
            pluginClient.setOnStatisticListener(new PluginStatisticListener(channel));
            // Copied to a local so the null check and the set use the same value.
            Boolean usePluginLoadOptimization = CloudSdk.sUsePluginLoadOptimization;
            if (usePluginLoadOptimization != null) {
                pluginClient.setUsePackageCache(usePluginLoadOptimization);
            }
            PluginClientProvider.setPluginClient(pluginClient);

            LogUtil.i("The cloudAdSdk initPluginSetting start");
            // Must run before the clear steps below, since it is what sets sClearCache and
            // sClearODex.
            initPluginSetting();
            LogUtil.i("The cloudAdSdk initPluginSetting end");

            if (sClearCache) {
                LogUtil.i("The cloudAdSdk clearPackageCache start");
                pluginClient.clearPackageCache();
                LogUtil.i("The cloudAdSdk clearPackageCache end");
            }
            if (sClearODex) {
                LogUtil.i("The cloudAdSdk clearODex start");
                pluginClient.clearODex();
                LogUtil.i("The cloudAdSdk clearODex end");
            }
            LogUtil.i("The cloudAdSdk plugin installation start install");
            pluginClient.install(new PluginInstallCallBack() {
                @Override
                public void onSuccess() {
                    super.onSuccess();
                    // checkUpdateInterval runs in onFailed as well, so update checks are scheduled
                    // whatever the install result.
                    pluginClient.checkUpdateInterval(UPDATE_INTERVAL, sAot);
                    registerHostBridge(pluginClient);
                }

                @Override
                public void onFailed(int errorCode) {
                    pluginClient.checkUpdateInterval(UPDATE_INTERVAL, sAot);
                    sInitSuccess = false;
                    String log = "The cloudAdSdk plugin installation failed, errorCode is: " + errorCode;
                    LogUtil.w(log);
                    ShellLoadManager.getInstance().onFailed(log);
                    CloudSdk.onFailed(log, callBack);
                }

                @Override
                public void onReady() {
                    // Success is reported to ShellLoadManager and the caller here in onReady, not
                    // in onSuccess.
                    super.onReady();
                    LogUtil.i("The cloudAdSdk plugin installation success");
                    sInitSuccess = true;
                    ShellLoadManager.getInstance().onSuccess();
                    CloudSdk.onSuccess(callBack);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            String log = "The cloudAdSdk plugin installation failed, " + e;
            ShellLoadManager.getInstance().onFailed(log);
            CloudSdk.onFailed(log, callBack);
        }
    }


    /**
     * Does nothing if either the client or sHostBridge is null.
     */
    private static void registerHostBridge(PluginClient pluginClient) {
        if (pluginClient == null || sHostBridge == null) {
            return;
        }
        pluginClient.putHostBridge(IBizHostBridge.KEY, sHostBridge);
    }

    private static void onSuccess(InitializeCallBack callBack) {
        if (callBack != null) {
            callBack.onSuccess();
        }
    }

    private static void onFailed(String log, InitializeCallBack callBack) {
        if (callBack != null) {
            callBack.onFailed(log);
        }
    }

    public static boolean isInitSuccess() {
        return sInitSuccess;
    }

    /**
     * Reads the JSON stored under init_config in cloud_ad_setting_file. An empty value or a
     * missing sdkInfo leaves the flags unchanged. A key missing inside sdkInfo gives false through
     * optBoolean. Malformed JSON is printed and ignored.
     */
    private static void initPluginSetting() {
        String initConfig = "";
        if (sContext != null) {
            SharedPreferences sharedPreferences = sContext.getSharedPreferences("cloud_ad_setting_file", Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                initConfig = sharedPreferences.getString("init_config", "");
            }
        }
        if (!TextUtils.isEmpty(initConfig)) {
            LogUtil.e(TAG, "parsing initConfig");
            try {
                JSONObject object = new JSONObject(initConfig);
                JSONObject sdkInfo = object.optJSONObject("sdkInfo");
                if (sdkInfo != null) {
                    sClearCache = sdkInfo.optBoolean("clearPluginPackageCache");
                    sClearODex = sdkInfo.optBoolean("clearPluginODex");
                    sAot = sdkInfo.optBoolean("pluginAot");
                    LogUtil.d(TAG, "sClearCache:" + sClearCache + " sClearODex:" + sClearODex + " sAot:" + sAot);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only read by installPlugin, so it must be called before init to take effect. Null means the
     * setting is not applied.
     */
    public static void usePluginLoadOptimization(Boolean use) {
        sUsePluginLoadOptimization = use;
    }

    public static void initThirdSdk(Context context, int... thirdSdkIds) {
        initThirdSdk(context, false, thirdSdkIds);
    }

    /**
     * Follows the same process rule as init: skipped outside the main process unless
     * isSupportMutiProcess is true. The overload without that argument passes false.
     */
    public static void initThirdSdk(Context context, boolean isSupportMutiProcess, int... thirdSdkIds) {
        if (!isSupportMutiProcess && !ProcessUtil.isMainProcess(context)) {
            LogUtil.e("不支持多进程 且当前非主进程 不执行初始化");
            return;
        }
        ThirdSdkInitializer.initThirdSdk(context, isSupportMutiProcess, ConfigLoader.readConfigJson(context), thirdSdkIds);
    }

    /**
     * longLive defaults to false.
     */
    public static void login(String screen) {
        login(screen, false);
    }

    public static void login(String screen, boolean longLive) {
        PluginClientProvider.login(screen, longLive);
    }

    public static void logout() {
        PluginClientProvider.logout();
    }

    public interface InitializeCallBack {
        void onSuccess();

        void onFailed(String error);
    }

}
