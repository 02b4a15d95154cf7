/*
 * When enabled, asks WebSettings for the default user agent on API 17 and later so it is computed
 * ahead of first use; older releases and any exception leave nothing done.
 */
package com.zalbevan.shell.support;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;

public class WebViewHelper {
    public static void initWebUserAgent(boolean enableUserAgent, Context context) {
        if (!enableUserAgent) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                // 预先初始化默认UA
                WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
