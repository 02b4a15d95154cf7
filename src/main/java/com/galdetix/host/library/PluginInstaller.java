/*
 * Installs a plugin APK into the running host: it builds a DexClassLoader over the file, reads its
 * PackageInfo and manifest receivers (through PackageCache unless Settings turns that off),
 * creates its Resources and a PluginContext, and confirms the plugin answers a check bridge before
 * storing a PluginInfo in a static map keyed by plugin id. It then passes host data to the
 * plugin's setup bridge, registers the receivers, and creates and starts the plugin's Application.
 * Failures report a negative code to the InstallCallback, and failures before setup also send an
 * event to Statistic. loadPlugin must run before the package lookup because it may clear this
 * plugin's PackageCache when the host version changes.
 */
package com.galdetix.host.library;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.galdetix.host.library.common.FileUtil;
import com.galdetix.host.library.common.LogUtils;
import com.galdetix.host.library.common.PackageUtil;
import com.galdetix.host.library.common.SpHelper;
import com.galdetix.host.library.parser.ComponentBean;
import com.galdetix.host.library.parser.ManifestParser;
import com.galdetix.plugin.api.IBridgeProvider;
import com.galdetix.plugin.api.host.IHostComponentBridge;
import com.galdetix.plugin.api.plugin.IPluginCheckBridge;
import com.galdetix.plugin.api.plugin.IPluginSetupBridge;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

@SuppressWarnings("unchecked")
public class PluginInstaller {

    /**
     * Installed plugins by id; an entry is added only after the check bridge passes, and is
     * removed again if any setup step throws.
     */
    private static ConcurrentHashMap<String, PluginInfo> sPluginMap = new ConcurrentHashMap<>();
    /**
     * Ids whose APK path had no recorded AOT version, or whose oat directory was just deleted;
     * isFirstInstall reads it and nothing in this class removes ids.
     */
    private static CopyOnWriteArraySet<String> sPluginFirstInstall = new CopyOnWriteArraySet<>();

    static boolean isFirstInstall(String pluginId) {
        return sPluginFirstInstall.contains(pluginId);
    }

    /**
     * Returns true only when the plugin passed the check and every setup step finished. Codes sent
     * to onFailed are -1 for missing arguments, -2 for an unreadable package or resources, -5 when
     * the plugin's support_androidx meta-data is not true, and -3 for a failed check or a throw
     * during setup. The callback gets onSuccess before setup runs, so a caller can see onSuccess
     * followed by onFailed(-3).
     */
    public static boolean install(Application application, String pluginId, String filePath, InstallCallback callback) {
        if (application == null || TextUtils.isEmpty(pluginId) || TextUtils.isEmpty(filePath)) {
            //引导开发者初始化
            if (callback != null) {
                callback.onFailed(-1);
            }
            LogUtils.d("正在安装插件，安装失败，未初始化");
            Statistic.onInstallEvent(pluginId, "install_failed_03");
            Statistic.onStatistic(pluginId, "event_install_failed_03");
            return false;
        }

        final long startCreateClassloaderTime = System.currentTimeMillis();
        // May return null, which is not checked here but makes the check bridge step fail with -3.
        // It must run before the cache read below, since on a host version change it clears this
        // plugin's PackageCache.
        ClassLoader classLoader = loadPlugin(application, pluginId, filePath);

        LogUtils.d("正在安装插件【" + pluginId + "】，创建ClassLoader完成，耗时：" + (System.currentTimeMillis() - startCreateClassloaderTime));

        long startGetPackageTime = System.currentTimeMillis();
        PackageInfo packageInfo;
        // With the cache on, a miss clears the entry and stores a freshly parsed result, which can
        // itself be null when the archive could not be read.
        if (Settings.isUsePackageCache(pluginId)) {
            packageInfo = PackageCache.getPackageInfo(pluginId);
            if (packageInfo == null) {
                PackageCache.clear(pluginId);
                packageInfo = resolvePluginPackageInfo(application, filePath);
                PackageCache.savePackageInfo(pluginId, packageInfo);
            }
        } else {
            packageInfo = resolvePluginPackageInfo(application, filePath);
        }

        // Resources come from the PackageInfo whose source paths resolvePluginPackageInfo pointed
        // at the APK; a null PackageInfo gives null here.
        Resources pluginRes = createPluginResource(application, packageInfo);

        //解析PackageInfo或Resource失败，引导开发者检测插件是否损坏
        if (packageInfo == null || pluginRes == null) {
            if (callback != null) {
                callback.onFailed(-2);
            }
            LogUtils.d("正在安装插件【" + pluginId + "】，安装失败，解析PackageInfo或创建Resource失败");
            Statistic.onInstallEvent(pluginId, "install_failed_04");
            Statistic.onStatistic(pluginId, "event_install_failed_04");
            return false;
        }

        //检查插件对AndroidX的支持是否与宿主一致
        if (!checkSupportAndroidX(packageInfo)) {
            if (callback != null) {
                callback.onFailed(-5);
            }
            LogUtils.d("正在安装插件【" + pluginId + "】，安装失败，宿主插件对AndroidX支持不一致");
            Statistic.onInstallEvent(pluginId, "install_failed_06");
            Statistic.onStatistic(pluginId, "event_install_failed_06");
            return false;
        }

        PluginInfo info = new PluginInfo();
        info.packageInfo = packageInfo;

        //解析插件的Receiver
        long startParseManifestTime = System.currentTimeMillis();
        List<ComponentBean> receiverList;
        // Same cache rule as for PackageInfo: a miss parses the manifest and stores the result.
        if (Settings.isUsePackageCache(pluginId)) {
            receiverList = PackageCache.getReceiverList(pluginId);
            if (receiverList == null) {
                receiverList = ManifestParser.parse(filePath);
                PackageCache.saveReceiverList(pluginId, receiverList);
            }
        } else {
            receiverList = ManifestParser.parse(filePath);
        }
        // A null list leaves info.receivers unset, and registerPluginReceiver then skips
        // registration altogether.
        if (receiverList != null) {
            for (ComponentBean bean : receiverList) {
                // Null entries are skipped in the log but stay in the list; registerPluginReceiver
                // skips them as well.
                if (bean != null) {
                    LogUtils.d("正在安装插件，解析Receiver = " + bean.name + ", intent-filter = " + ManifestParser.intentFilterStr(bean.intentFilters));
                }
            }
            info.receivers = receiverList;
        }

        long endParseTime = System.currentTimeMillis();
        LogUtils.d("正在安装插件【" + pluginId + "】，解析插件包完成，总耗时：" + (endParseTime - startGetPackageTime) + "，"
                + " 其中解析AndroidManifest耗时：" + (endParseTime - startParseManifestTime));
        //创建pluginContext
        HostComponentBridge hostComponentBridge = new HostComponentBridge(pluginId);
        // The same HostComponentBridge goes into the context here and later to the plugin's setup
        // bridge.
        info.context = new PluginContext(application, classLoader, pluginRes, hostComponentBridge);

        //检测Plugin是否能运行
        if (checkClassLoaderAndCreateBridgeProvider(classLoader, info)) {
            LogUtils.d("正在安装插件【" + pluginId + "】，检查插件运行成功");
            //保存插件信息
            sPluginMap.put(pluginId, info);
            LogUtils.d("插件安装成功【" + pluginId + "】");
            Statistic.onInstallEvent(pluginId, "success");
            Statistic.onStatistic(pluginId, "event_install_success");

            if (callback != null) {
                callback.onSuccess();
            }

            // Setup runs in a fixed order: setup bridge, receivers, Application creation and
            // onCreate, then onReady.
            try {
                IPluginSetupBridge bridge = info.pluginBridgeProvider.getBridge(IPluginSetupBridge.KEY, IPluginSetupBridge.class);
                //plugin setup
                if (bridge != null) {
                    Bundle bundle = new Bundle();
                    // Fixed constants, independent of the host version fields held by Project.
                    bundle.putString("EXTRA_HOST_VERSION_NAME", "2.3");
                    bundle.putInt("EXTRA_HOST_VERSION_CODE", 20300);
                    // setupPlugin runs before putHostBridge, so the host bridge is not yet handed
                    // over while setupPlugin executes.
                    bridge.setupPlugin(bundle, info.context, application);
                    bridge.putHostBridge(IHostComponentBridge.KEY, hostComponentBridge);
                }

                //plugin register receiver
                registerPluginReceiver(application, info, classLoader);

                //Application
                Application pluginApp = createPluginApplication(info, classLoader);
                // createPluginApplication returns null only for a null info or class loader, and
                // both are set on this path.
                if (pluginApp != null) {
                    // info.context was set to a PluginContext above; setApplication runs before
                    // onCreate so the context holds the plugin Application before its own code
                    // runs.
                    if (info.context instanceof PluginContext) {
                        ((PluginContext) info.context).setApplication(pluginApp);
                    }
                    long startPluginApplicationOnCreateTime = System.currentTimeMillis();
                    pluginApp.onCreate();
                    LogUtils.d("正在运行插件【" + pluginId + "】，运行插件Application.OnCreate()，耗时：" + (System.currentTimeMillis() - startPluginApplicationOnCreateTime));
                }

                if (callback != null) {
                    callback.onReady();
                }
            } catch (Throwable e) {
                e.printStackTrace();
                // Setup did not finish: the plug-in is not kept, and the caller hears of it.
                sPluginMap.remove(pluginId);
                if (callback != null) {
                    callback.onFailed(-3);
                }
                return false;
            }
            return true;
        } else {
            //插件运行检测失败
            LogUtils.d("正在安装插件【" + pluginId + "】，安装失败，检测插件运行失败");
            Statistic.onInstallEvent(pluginId, "install_failed_05");
            Statistic.onStatistic(pluginId, "event_install_failed_05");
            if (callback != null) {
                callback.onFailed(-3);
            }
        }
        return false;
    }

    /**
     * Returns null for a plugin that was never installed, failed its check, or threw during setup.
     */
    public static PluginInfo queryPluginInfo(String pluginId) {
        return sPluginMap.get(pluginId);
    }

    public static void removePluginInfo(String pluginId) {
        sPluginMap.remove(pluginId);
    }

    /**
     * Parses the archive without installing it. sourceDir and publicSourceDir are set to the APK
     * path so that getResourcesForApplication opens resources from this file.
     */
    private static PackageInfo resolvePluginPackageInfo(Context context, String apkPath) {
        if (context == null || TextUtils.isEmpty(apkPath)) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = pm == null ? null : pm.getPackageArchiveInfo(
                apkPath,
                PackageManager.GET_PROVIDERS
                        | PackageManager.GET_ACTIVITIES
                        | PackageManager.GET_SERVICES
                        | PackageManager.GET_META_DATA
                        | PackageManager.GET_RECEIVERS
        );
        if (packageInfo == null || packageInfo.applicationInfo == null) {
            return null;
        }
        packageInfo.applicationInfo.sourceDir = apkPath;
        packageInfo.applicationInfo.publicSourceDir = apkPath;
        return packageInfo;
    }

    /**
     * Null on any missing input or a NameNotFoundException; other exceptions propagate to install.
     */
    private static Resources createPluginResource(Context context, PackageInfo packageInfo) {
        try {
            PackageManager pm = context.getPackageManager();
            return pm == null || packageInfo == null || packageInfo.applicationInfo == null ? null : pm.getResourcesForApplication(packageInfo.applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The preference key is the path's hashCode as a string, so the AOT record follows the file
     * location, not the plugin id. The stored version is read for the first-install test and by
     * deleteOATFileIfNeed before putLastAotVersion writes it, so that order must stay.
     */
    private static ClassLoader loadPlugin(Context context, String pluginKey, String apkPath) {
        if (context == null || TextUtils.isEmpty(apkPath)) {
            return null;
        }
        String key = String.valueOf(apkPath.hashCode());
        // A stored version of 0 for this path marks the plugin as a first install.
        if (SpHelper.getLastAotVersion(key) == 0) {
            sPluginFirstInstall.add(pluginKey);
        }
        File pluginFile = new File(apkPath);
        File pluginFileDir = pluginFile.getParentFile();

        // Optimized dex output goes to an opt directory beside the APK, created when absent.
        File optFileDir = new File(pluginFileDir, "opt");
        if (!optFileDir.exists() || !optFileDir.isDirectory()) {
            optFileDir.mkdirs();
        }
        File oatFileDir = new File(pluginFileDir, "oat");
        deleteOATFileIfNeed(pluginKey, key, oatFileDir);
        SpHelper.putLastAotVersion(key);
        // The host class loader is the parent, so classes it can load are resolved there before
        // the APK.
        return new DexClassLoader(apkPath, optFileDir.getAbsolutePath(), null, context.getClassLoader());
    }

    /**
     * When the stored version differs from the host app's version code, the plugin's PackageCache
     * is cleared on every API level, while the oat directory beside the APK is deleted only on
     * Android 10 (Q) and above, which also marks the plugin as a first install.
     */
    private static void deleteOATFileIfNeed(String pluginKey, String key, File oatFileDir) {
        if (SpHelper.getLastAotVersion(key) != PackageUtil.getAppVersionCode()) {
            //删除PackageCache
            PackageCache.clear(pluginKey);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                return;
            }
            //Android 10及以上，删除插件oat文件
            if (oatFileDir != null && oatFileDir.exists() && oatFileDir.isDirectory()) {
                FileUtil.deleteFile(oatFileDir);
                sPluginFirstInstall.add(pluginKey);
                LogUtils.d("正在安装插件【" + pluginKey + "】，因宿主版本变化，删除OAT文件：" + oatFileDir.getAbsolutePath());
            }
        }
    }

    /**
     * Loads PluginBridgeProvider from the plugin by a fixed name and calls its static getInstance
     * reflectively. The plugin passes only if that object is an IBridgeProvider whose check bridge
     * returns exactly "success". info.pluginBridgeProvider is set only on a pass, and any
     * Throwable, such as a missing class, gives false.
     */
    private static boolean checkClassLoaderAndCreateBridgeProvider(ClassLoader classLoader, PluginInfo info) {
        if (classLoader != null && info != null) {
            try {
                Class providerClass = classLoader.loadClass("com.galdetix.plugin.library.PluginBridgeProvider");
                Method method = providerClass.getDeclaredMethod("getInstance");
                Object object = method.invoke(null);
                if (object instanceof IBridgeProvider) {
                    IBridgeProvider provider = (IBridgeProvider) object;
                    IPluginCheckBridge bridge = provider.getBridge(IPluginCheckBridge.KEY, IPluginCheckBridge.class);

                    if (bridge != null && "success".equals(bridge.checkValue())) {
                        info.pluginBridgeProvider = provider;
                        return true;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Instantiates the class named in the plugin manifest's application attribute through its
     * no-argument constructor, falling back to a plain Application when the name is empty, the
     * class fails to load, or it is not an Application. The instance is bound to the plugin
     * context by calling the protected ContextWrapper.attachBaseContext reflectively; if that
     * fails, the error is printed and the unattached instance is still returned.
     */
    private static Application createPluginApplication(PluginInfo pluginInfo, ClassLoader classLoader) {
        if (pluginInfo == null || classLoader == null) {
            return null;
        }
        Application application = null;
        if (pluginInfo.packageInfo != null && pluginInfo.packageInfo.applicationInfo != null) {
            String applicationNameStr = pluginInfo.packageInfo.applicationInfo.className;
            if (!TextUtils.isEmpty(applicationNameStr)) {
                try {
                    Class<?> applicationClz = classLoader.loadClass(applicationNameStr);
                    Object object = applicationClz.newInstance();
                    if (object instanceof Application) {
                        application = (Application) object;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        if (application == null) {
            application = new Application();
        }
        try {
            Method attachMethod = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
            attachMethod.setAccessible(true);
            attachMethod.invoke(application, pluginInfo.context);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return application;

    }

    /**
     * Creates one receiver instance per manifest entry and registers that same instance for each
     * of its non-null filters through the plugin context, so an entry with two filters gets two
     * registrations of one object. Entries with no name or no filters are skipped, and a failure
     * on one entry does not stop the rest.
     */
    private static void registerPluginReceiver(Context context, PluginInfo pluginInfo, ClassLoader classLoader) {
        if (context == null || pluginInfo == null || classLoader == null || pluginInfo.receivers == null) {
            return;
        }
        for (ComponentBean componentBean : pluginInfo.receivers) {
            if (componentBean == null) {
                continue;
            }
            String className = componentBean.name;
            List<IntentFilter> intentFilterList = componentBean.intentFilters;

            if (TextUtils.isEmpty(className) || intentFilterList == null || intentFilterList.size() == 0) {
                continue;
            }
            try {
                Object object = classLoader.loadClass(className).newInstance();
                if (object instanceof BroadcastReceiver) {
                    BroadcastReceiver receiver = (BroadcastReceiver) object;
                    for (IntentFilter filter : intentFilterList) {
                        if (filter == null) {
                            continue;
                        }
                        pluginInfo.context.registerReceiver(receiver, filter);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the plugin's support_androidx meta-data flag, or false when the meta-data or the key
     * is missing; the log line states the host value as a fixed true.
     */
    private static boolean checkSupportAndroidX(PackageInfo packageInfo) {
        boolean supportAndroidX = false;
        if (packageInfo != null && packageInfo.applicationInfo != null) {
            Bundle bundle = packageInfo.applicationInfo.metaData;
            if (bundle != null) {
                supportAndroidX = bundle.getBoolean("support_androidx");
            }
            LogUtils.d("正在安装插件【" + packageInfo.packageName + "】，判断宿主与插件对AndroidX的支持是否一致：宿主【true】，插件【" + supportAndroidX + "】");
            return supportAndroidX;
        }
        return false;
    }
}
