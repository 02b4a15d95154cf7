/*
 * Starts OAID initialisation on API 29 and newer when WlbOAIDUtils reports it has not run yet,
 * ignoring the result in the callback and only printing any error.
 */
package com.zalbevan.shell.support;

import android.app.Application;

import com.pelvivia.util.WlbOAIDUtils;
import com.pelvivia.util.WlbUtilities;

public class OaidInitializer {
    /**
     * 适配安卓10
     */
    public static void initOaid(Application application) {
        try {
            if (WlbUtilities.ATLEAST_API_29 && !WlbOAIDUtils.hasInited()) {
                WlbOAIDUtils.initOaid(application, new WlbOAIDUtils.OAIDInitListener() {
                    @Override
                    public void onOaidInited(boolean succ, String oaid) {
                        // 此时oaid已经初始化
                    }
                }, 5);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
