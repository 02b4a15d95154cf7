/*
 * Starts a splash ad load through the plug-in bridge, either at once or after SDK initialization
 * reports back. When no bridge is ready, loadSplash posts a timeout on the main looper and then
 * registers an init callback with ShellLoadManager. The first of timeout, init success or init
 * failure to run calls finish, and mFinished turns every later finish call into a no-op. Every
 * path that reaches finish runs on the main looper through mHandler, so mFinished is read and
 * written on one thread only.
 */
package com.zalbevan.shell.sdk.splash;

import android.os.Handler;
import android.os.Looper;

import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.sdk.ILoadManager;
import com.zalbevan.protocol.sdk.splash.ISplashRequestParam;
import com.zalbevan.protocol.sdk.splash.SplashLoadListener;
import com.zalbevan.shell.ShellLoadManager;
import com.zalbevan.shell.sdk.CloudSdk;
import com.zalbevan.shell.util.LogUtil;

/**
 * 开屏加载：插件已就绪时直接加载；否则在请求的超时时间内等待SDK初始化结果，成功后加载，失败或超时回调onError
 */
public class SplashManager {
    /**
     * May be null. The wait then uses a zero delay, and the request is still passed on to the
     * bridge as null.
     */
    private final ISplashRequestParam mRequestParam;
    private final SplashLoadListener mListener;
    /**
     * Tied to the main looper, so the timeout and both init results run on the same thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by the first finish call and never reset, so one manager delivers at most one load or
     * one error.
     */
    private boolean mFinished;

    public SplashManager(ISplashRequestParam requestParam, SplashLoadListener listener) {
        mRequestParam = requestParam;
        mListener = listener;
    }

    /**
     * With a bridge already present, it loads at once. Otherwise it returns right after arming the
     * timeout and the init callback, and the outcome arrives later through finish.
     */
    public void loadSplash() {
        ILoadManager bridge = ShellLoadManager.getInstance().getBridge();
        if (bridge != null) {
            bridge.loadSplash(mRequestParam, mListener);
            return;
        }
        LogUtil.d("开屏广告请求：SDK未初始化完成，等待初始化结果");
        final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                finish(null, CloudError.obtain(-20001, "失败原因：等待SDK初始化超时"));
            }
        };
        // A getTimeout() of 3000 makes the -20001 error fire 3000 ms from now unless an init
        // result removes it first. The timeout is posted before the callback is registered, so it
        // already exists when a result's runnable calls removeCallbacks.
        mHandler.postDelayed(timeout, mRequestParam == null ? 0 : mRequestParam.getTimeout());
        ShellLoadManager.getInstance().setInitCallBack(new CloudSdk.InitializeCallBack() {
            @Override
            public void onSuccess() {
                // Posting hands the result to the main thread, whatever thread reports it, so it
                // cannot race the timeout over mFinished.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.removeCallbacks(timeout);
                        // The bridge is read again here. If it is still null despite a success,
                        // the request ends with -20000.
                        ILoadManager readyBridge = ShellLoadManager.getInstance().getBridge();
                        finish(readyBridge, readyBridge != null ? null : CloudError.obtain(-20000, "失败原因：SDK初始化失败"));
                    }
                });
            }

            @Override
            public void onFailed(final String error) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // This cancels the pending timeout. If the timeout already ran, finish
                        // below returns early.
                        mHandler.removeCallbacks(timeout);
                        finish(null, CloudError.obtain(-20000, "失败原因：SDK初始化失败，" + error));
                    }
                });
            }
        });
    }

    /**
     * 只结束一次：用插件加载，或回调错误
     */
    private void finish(ILoadManager bridge, CloudError error) {
        if (mFinished) {
            return;
        }
        mFinished = true;
        // The callback is cleared on every path, including the timeout, where it is still
        // registered.
        ShellLoadManager.getInstance().setInitCallBack(null);
        if (bridge != null) {
            bridge.loadSplash(mRequestParam, mListener);
        } else if (mListener != null) {
            // error is non-null here. Every caller that passes a null bridge also passes an error,
            // including onSuccess when the bridge is missing.
            LogUtil.w("开屏广告请求失败，" + error.getMessage());
            mListener.onError(error);
        }
    }
}
