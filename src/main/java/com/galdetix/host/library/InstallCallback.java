package com.galdetix.host.library;

/**
 * 插件安装回调
 */
public interface InstallCallback {
    /**
     * 插件安装成功
     */
    void onSuccess();

    /**
     * 插件安装失败
     *
     * @param errorCode -1未初始化，-2插件包损坏，-3插件运行检测失败，-4找不到可用插件，-5AndroidX支持不一致
     */
    void onFailed(int errorCode);

    /**
     * 插件初始化完成，可以使用
     */
    void onReady();
}
