/*
 * Wraps one plugin, identified by its package name, in a facade for installing, uninstalling,
 * updating and calling into it. Installation runs on the shared thread pool: it asks PatchManager
 * for the newest patch path, passes that path to PluginInstaller, and reports its own failures
 * through callback codes and Statistic events. The component, context and bridge calls all go
 * through checkAndQueryPlugin, which lazily fills mPluginInfo from PluginInstaller and caches it.
 * Until the plugin is installed, those calls do nothing or return null or false. Update checks go
 * to UpgradeHelper, and SpHelper records when the last check happened.
 */
package com.galdetix.host.library;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.text.TextUtils;

import com.galdetix.host.library.common.FileUtil;
import com.galdetix.host.library.common.LogUtils;
import com.galdetix.host.library.common.SpHelper;
import com.galdetix.host.library.imp.IDecryptService;
import com.galdetix.host.library.upgrade.DefaultDecryptService;
import com.galdetix.host.library.upgrade.PatchManager;
import com.galdetix.host.library.upgrade.UpgradeHelper;
import com.galdetix.plugin.api.IBridgeProvider;
import com.galdetix.plugin.api.plugin.IPluginSetupBridge;

import java.io.File;

/**
 * 插件操作类
 * 提供安装、调用等便捷功能
 * 
 * 调用前，请先将add plugin，并确保add成功
 */
public class PluginClient {
    /**
     * Key that every collaborator uses for this plugin: Settings, Statistic, PatchManager,
     * SpHelper, PackageCache and PluginInstaller.
     */
    private String mPackageName;
    /**
     * Resolved only once, in the constructor; when it is null, the install task returns without
     * calling back or recording statistics.
     */
    private Project mProject;
    /**
     * Cached query result; null means either not installed or not queried yet.
     */
    private PluginInfo mPluginInfo;

    /**
     * The project lookup happens only here, so the plugin must already be registered with
     * PluginManager when this client is created.
     */
    PluginClient(String packageName) {
        mPackageName = packageName;
        mProject = PluginManager.getProject(packageName);
    }

    /**
     * 设置是否使用PackageCache
     * @param use true-使用PackageCache，false-关闭PackageCache
     */
    public void setUsePackageCache(boolean use){
        Settings.setUsePackageCache(mPackageName,use);
    }

    /**
     * 添加插件监控回调函数
     * @param listener 监控回调函数
     */
    public void setOnStatisticListener(OnStatisticListener listener){
        Statistic.addOnStatisticListener(mPackageName,listener);
    }

    /**
     * 移除插件监控回调函数
     */
    public void removeOnStatisticListener(){
        Statistic.removeOnStatisticListener(mPackageName);
    }

    /**
     * 是否首次安装
     * @return true-未安装过，false-已经安装过
     */
    public boolean isFirstInstall(){
        return PluginInstaller.isFirstInstall(mPackageName);
    }

    /**
     * 安装插件，如没有最新版插件，安装内置的插件
     * 安装过程在子线程中运行
     * @param installCallback 插件安装回调函数
     */
    public void install(InstallCallback installCallback){
        install(installCallback,defaultDecryptService());
    }

    /**
     * 安装插件，如没有最新版插件，安装内置的插件
     * 安装过程在子线程中运行
     * @param installCallback 插件安装回调函数
     * @param decryptService 插件解密方式
     */
    public void install(final InstallCallback installCallback, final IDecryptService decryptService){
        // The whole install runs on a pool thread, so this method returns at once and the callback
        // fires on that worker thread.
        Runnable installTask = new Runnable() {
            @Override
            public void run() {
                if (mProject == null){
                    return;
                }

                LogUtils.d("正在安装插件，project = "+ mProject.getFileName());
                Statistic.onInstallEvent(mPackageName,"start");
                Statistic.onStatistic(mPackageName,"event_install_start");

                try {
                     // A null decryptService falls back to the default one here as well, so the
                     // lookup always gets a service; an empty path means no usable package was
                     // found.
                     String pluginPath = PatchManager.findLastVersionPatch(mPackageName,true,
                            decryptService == null?defaultDecryptService():decryptService);
                     LogUtils.d("正在安装插件【"+mProject.getFileName()+"】，插件路径 = " + pluginPath);
                     if (!TextUtils.isEmpty(pluginPath)){
                         // From here on, success and installer failures are reported by
                         // PluginInstaller itself through the same callback.
                         PluginInstaller.install(PluginManager.getApp(),mPackageName,pluginPath,installCallback);
                     }else {
                         if (installCallback != null){
                             // -4 marks "no usable package", distinct from -2, which is used when
                             // an exception is thrown.
                             installCallback.onFailed(-4);
                         }
                         LogUtils.e("正在安装插件【"+mProject.getFileName()+"】，安装失败，找不到可用插件");

                         Statistic.onInstallEvent(mPackageName,"install_failed_02");
                         Statistic.onStatistic(mPackageName,"event_install_failed_02");
                     }
                }catch (Throwable throwable){
                    throwable.printStackTrace();
                    // Any Throwable from the lookup or the installer lands here, including Errors;
                    // the package cache is cleared before the failure is reported.
                    PackageCache.clear(mPackageName);
                    if (installCallback != null){
                        installCallback.onFailed(-2);
                    }

                    Statistic.onInstallEvent(mPackageName,"install_failed_01");
                    Statistic.onStatistic(mPackageName,"event_install_failed_01");

                    LogUtils.e("正在安装插件【"+mProject.getFileName()+"】，安装失败，" + throwable.getMessage());
                }
            }
        };
        ThreadPool.get().execute(installTask);
    }

    /**
     * 卸载插件
     */
    public void uninstall(){
        // isPluginInstalled queries when nothing is cached, so an installed plugin is removed even
        // if this client never looked it up before.
        if (isPluginInstalled()){
            PluginInstaller.removePluginInfo(mPackageName);
            mPluginInfo = null;
        }
        // A stored version code of 0 is what hasAvailablePatch treats as "nothing downloaded",
        // leaving only the built-in package.
        SpHelper.putLastVersionCode(mPackageName,0);
        SpHelper.putLastVersionName(mPackageName,"0");

        //删除包信息缓存
        PackageCache.clear(mPackageName);

        // Info, preferences and cache are reset synchronously, but the patch directory is deleted
        // later on the pool, so files can outlive this call briefly.
        final File dir = PatchManager.getPatchProjectDir(mPackageName);
        if (dir != null){
            ThreadPool.get().execute(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d("删除插件目录：" + dir.getAbsolutePath());
                    FileUtil.deleteFile(dir);
                }
            });
        }
    }

    /**
     * 清除插件包的缓存信息
     */
    public void clearPackageCache(){
        PackageCache.clear(mPackageName);
    }

    /**
     * 清理插件目录旁的opt和oat目录
     */
    public void clearODex(){
        // The path comes from the last recorded version code; with code 3, getPatchPath(pkg, "3",
        // fileName) is resolved, and its parent directory is the one searched for opt and oat.
        String lastVersionCode = String.valueOf(SpHelper.getLastVersionCode(mPackageName));
        String pluginDirStr = PatchManager.getPatchPath(mPackageName,lastVersionCode,
                mProject.getFileName()).getAbsolutePath();
        File pluginDir = new File(pluginDirStr);
        File parentDir = pluginDir.getParentFile();
        //判断opt是否存在，存在则删除
        File optDir = new File(parentDir,"opt");
        if (optDir.exists()){
            FileUtil.deleteFile(optDir);
        }
        //判断oat目录是否存在，存在则删除
        File oatDir = new File(parentDir,"oat");
        if (oatDir.exists()){
            FileUtil.deleteFile(oatDir);
        }
    }

    /**
     * 插件是否已安装
     * @return true-插件已安装，false-插件未安装
     */
    public boolean isPluginInstalled() {
        checkAndQueryPlugin();
        return mPluginInfo != null;
    }

    /**
     * 默认的插件解密服务
     * 当install IDecryptService 为空时，使用默认解密服务
     * @return 默认解密服务
     */
    private IDecryptService defaultDecryptService(){
        return new DefaultDecryptService();
    }

    /**
     * The query runs only while mPluginInfo is null. Once found, the info stays cached in this
     * client and is not queried again until uninstall drops it.
     */
    private void checkAndQueryPlugin() {
        if (mPluginInfo == null) {
            mPluginInfo = PluginInstaller.queryPluginInfo(mPackageName);
        }
    }

    /**
     * Returns null while the plugin is not installed; once found, the same cached instance is
     * returned until uninstall.
     */
    public PluginInfo getPluginInfo() {
        checkAndQueryPlugin();
        return mPluginInfo;
    }

    /**
     * The intent is silently dropped when there is no installed plugin or its context is null.
     */
    public void startActivity(Intent intent) {
        checkAndQueryPlugin();
        if (mPluginInfo != null && mPluginInfo.context != null) {
            mPluginInfo.context.startActivity(intent);
        }
    }

    /**
     * Returns null both when the plugin is missing and when the plugin context itself returns
     * null.
     */
    public ComponentName startService(Intent intent) {
        checkAndQueryPlugin();
        if (mPluginInfo != null && mPluginInfo.context != null) {
            return mPluginInfo.context.startService(intent);
        }
        return null;
    }

    /**
     * Returns false when there is no plugin context to stop the service through.
     */
    public boolean stopService(Intent intent) {
        checkAndQueryPlugin();
        if (mPluginInfo != null && mPluginInfo.context != null) {
            return mPluginInfo.context.stopService(intent);
        }
        return false;
    }

    /**
     * Returns false without binding when the plugin is not installed; conn is then never called.
     */
    public boolean bindService(Intent intent, ServiceConnection conn, int flags) {
        checkAndQueryPlugin();
        if (mPluginInfo != null && mPluginInfo.context != null) {
            return mPluginInfo.context.bindService(intent, conn, flags);
        }
        return false;
    }

    public void unbindService(ServiceConnection conn) {
        checkAndQueryPlugin();
        if (mPluginInfo != null && mPluginInfo.context != null) {
            mPluginInfo.context.unbindService(conn);
        }
    }

    /**
     * Returns null for a missing plugin or a plugin info without a context; getClassLoader and
     * getResource build on this result.
     */
    public Context getContext() {
        checkAndQueryPlugin();
        if (mPluginInfo != null) {
            return mPluginInfo.context;
        }
        return null;
    }

    /**
     * Returns null instead of the host class loader when no plugin context exists.
     */
    public ClassLoader getClassLoader() {
        Context context = getContext();
        if (context != null) {
            return context.getClassLoader();
        }
        return null;
    }

    public Resources getResource() {
        Context context = getContext();
        if (context != null) {
            return context.getResources();
        }

        return null;
    }

    /**
     * 从插件中获取提供给宿主的对象
     * @param key 对象识别key
     * @param clazz 对象的类型
     * @param <T> 对象的类型
     * @return 获取的对象
     */
    public <T> T obtainPluginBridge(String key, Class<T> clazz) {
        // Returns null when the plugin is not installed or exposes no bridge provider; otherwise
        // the provider alone resolves the key and type.
        checkAndQueryPlugin();
        if (mPluginInfo != null && mPluginInfo.pluginBridgeProvider != null) {
            return mPluginInfo.pluginBridgeProvider.getBridge(key, clazz);
        }

        return null;
    }

    /**
     * 保存宿主对象给插件，供插件使用
     * @param key 对象识别key
     * @param object 对象实例
     */
    public void putHostBridge(String key, Object object) {
        // The host object reaches the plugin only through the setup bridge the plugin publishes
        // under IPluginSetupBridge.KEY; if that bridge is absent, the object is dropped.
        IPluginSetupBridge setupBridge = obtainPluginBridge(IPluginSetupBridge.KEY, IPluginSetupBridge.class);
        if (setupBridge != null) {
            setupBridge.putHostBridge(key, object);
        }
    }

    /**
     * 检查并更新插件
     * 该方法会更新上次的检查更新时间
     */
    public void checkUpdate() {
        // No callback and no automatic update.
        checkUpdate(null);
    }

    /**
     * 检查更新插件，往往弹框提示更新时候，需要弹框回调处理，则通过该接口回调
     * 该方法会更新上次的检查更新时间
     *
     * @param updateCallback 检查更新回调函数
     * @param autoUpdate 发现插件包，是否自动更新
     */
    public void checkUpdate(UpdateCallback updateCallback, boolean autoUpdate) {
        // A fresh helper is built for each check, so no state is carried between checks.
        UpgradeHelper upgradeHelper = new UpgradeHelper(mPackageName, updateCallback, autoUpdate);
        upgradeHelper.check();

        // The timestamp is written on every call, whatever the check finds, so the interval
        // variants measure from here.
        SpHelper.putLastCheckUpdateTime(mPackageName);
    }

    /**
     * 检查更新插件
     * 该方法会更新上次的检查更新时间
     *
     * @param updateCallback 检查更新回调函数
     */
    public void checkUpdate(UpdateCallback updateCallback) {
        checkUpdate(updateCallback, false);
    }

    /**
     * 带间隔检查更新插件
     *
     * @param interval 上次检查更新的间隔时间
     */
    public void checkUpdateInterval(long interval) {
        checkUpdateInterval(interval, null);
    }

    /**
     * 带间隔检查更新插件，interval为0表示不带间隔
     * @param interval 上次检查更新的间隔时间
     * @param autoUpdate 发现插件包，是否自动更新
     */
    public void checkUpdateInterval(long interval, boolean autoUpdate) {
        checkUpdateInterval(interval, null, autoUpdate);
    }

    /**
     * 带间隔检查更新插件，interval为0表示不带间隔
     * 往往弹框提示更新时候，需要弹框回调处理，则通过该接口回调
     * @param interval 上次检查更新的间隔时间
     * @param updateCallback 检查更新回调函数
     * @param autoUpdate 发现插件包，是否自动更新
     */
    public void checkUpdateInterval(long interval, UpdateCallback updateCallback, boolean autoUpdate) {
        // For example, with a one-hour interval of 3600000 and a last check 1800000 ms ago, the
        // difference is not greater than the interval, so nothing happens. The comparison is
        // strict, so with interval 0 only a positive elapsed time triggers a check.
        long lastCheckUpdateTime = SpHelper.getLastCheckUpdateTime(mPackageName);
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastCheckUpdateTime > interval) {
            checkUpdate(updateCallback, autoUpdate);
        }
    }

    /**
     * 带间隔检查更新插件，interval为0表示不带间隔
     * 往往弹框提示更新时候，需要弹框回调处理，则通过该接口回调
     *
     * @param interval 上次检查更新的间隔时间
     * @param updateCallback 检查更新回调函数
     */
    public void checkUpdateInterval(long interval, UpdateCallback updateCallback) {
        checkUpdateInterval(interval, updateCallback, false);
    }

    /**
     * 判断是否有可用的插件（内置插件或已下载的插件）
     * @return true-有可用的插件，false-暂无可用的插件
     */
    public boolean hasAvailablePatch() {
        // True if the project ships a built-in package or a downloaded version code above 0 is
        // recorded; after uninstall, only the built-in package counts.
        return mProject.hasInternalPatch() || SpHelper.getLastVersionCode(mPackageName) > 0;
    }
}
