package com.zalbevan.shell.sdk.exsplash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zalbevan.shell.util.LogUtil;
import com.zalbevan.shell.BizPluginBridgeProxy;
import com.zalbevan.shell.sdk.CloudSdk;

/**
 * 接收HMS侧开屏广播并同步开屏状态
 */
public class ExSplashBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "ExSplashBroadcastReceiver";
    /**
     * Null until a displayed broadcast is received here; true after it, false after a dismiss
     * that follows it.
     */
    public static Boolean sExSplashDisplayed;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        // Any failure is printed and swallowed so onReceive never throws.
        try {
            String action = intent.getAction();
            LogUtil.d(TAG, "action:" + action);
            if (TextUtils.equals(action, CloudSdk.ACTION_EXSPLASH_DISPLAYED)) {
                sExSplashDisplayed = true;
                BizPluginBridgeProxy.getInstance().syncExSplashState(sExSplashDisplayed, "");
            } else if (TextUtils.equals(action, CloudSdk.ACTION_EXSPLASH_DISMISS)) {
                // Syncs the dismiss only after a displayed splash. A null or false flag skips
                // the sync.
                if (null != sExSplashDisplayed && sExSplashDisplayed) {
                    sExSplashDisplayed = false;
                    BizPluginBridgeProxy.getInstance().syncExSplashState(sExSplashDisplayed, "");
                }
                if (null != context) {
                    // Removes the sticky dismiss broadcast so that receivers registered later do
                    // not get it again.
                    context.removeStickyBroadcast(intent);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
