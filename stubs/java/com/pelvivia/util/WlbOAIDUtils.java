// Stand-in for the statistics SDK's OAID helper (not served here). The device's OAID comes from the
// phone maker's security service, which this host does not have: it reports none.
package com.pelvivia.util;

import android.app.Application;

public class WlbOAIDUtils {
    private static volatile boolean sInited;

    public interface OAIDInitListener {
        void onOaidInited(boolean succ, String oaid);
    }

    public static boolean hasInited() {
        return sInited;
    }

    public static void initOaid(Application application, OAIDInitListener listener, int timeoutSeconds) {
        sInited = true;
        if (listener != null) {
            listener.onOaidInited(false, "");
        }
    }
}
