/*
 * Times a plugin install from the moment this callback is created and reports the result as two
 * events. onSuccess stores the elapsed load time. onReady stores the elapsed init time, then posts
 * two maps through a new TrrsEventManagerProxy: load success first, init success second. Both maps
 * carry the same type and action, the current time and the first-load flag, and differ only in
 * code and duration. The load duration is set only by onSuccess, so if onReady runs without an
 * earlier onSuccess, the load event reports a duration of 0.
 */
package com.zalbevan.shell.sdk;

import com.zalbevan.shell.PluginLoadState;
import com.zalbevan.shell.TrrsEventManagerProxy;
import com.zalbevan.shell.constant.CloudLoadConstants;
import com.galdetix.host.library.InstallCallback;

import java.util.HashMap;

public abstract class PluginInstallCallBack implements InstallCallback {
    public static final String ACTION = "init";
    public static final String KEY_ACTION = "action";
    public static final String KEY_TYPE = "type";

    public static final String KEY_TIME = "atime";
    public static final String KEY_CODE = "acode";
    public static final String KEY_DURATION = "duration";
    public static final String KEY_PLUGIN_FIRST_LOAD = "pluginFirstLoad";

    /**
     * Both durations are measured from this instant, so they include any time between creating the
     * callback and starting the install.
     */
    private final long mStartTime = System.currentTimeMillis();

    private long mLoadSuccessDuration;
    private long mInitSuccessDuration;

    private HashMap<String, Object> getInitSuccessData() {
        HashMap<String, Object> map = new HashMap<>(5);
        map.put(KEY_CODE, CloudLoadConstants.CODE_INIT_SUCCESS);
        map.put(KEY_TYPE, CloudLoadConstants.TYPE_INIT);
        map.put(KEY_ACTION, ACTION);
        map.put(KEY_TIME, System.currentTimeMillis());
        map.put(KEY_DURATION, mInitSuccessDuration);
        map.put(KEY_PLUGIN_FIRST_LOAD, PluginLoadState.isPluginFirstLoad());
        return map;
    }

    private HashMap<String, Object> getLoadSuccessData() {
        HashMap<String, Object> map = new HashMap<>(5);
        map.put(KEY_CODE, CloudLoadConstants.CODE_LOAD_SUCCESS);
        map.put(KEY_TYPE, CloudLoadConstants.TYPE_INIT);
        map.put(KEY_ACTION, ACTION);
        map.put(KEY_TIME, System.currentTimeMillis());
        map.put(KEY_DURATION, mLoadSuccessDuration);
        map.put(KEY_PLUGIN_FIRST_LOAD, PluginLoadState.isPluginFirstLoad());
        return map;
    }

    @Override
    public void onReady() {
        mInitSuccessDuration = System.currentTimeMillis() - mStartTime;
        TrrsEventManagerProxy trrsEventManager = new TrrsEventManagerProxy();
        trrsEventManager.postCommonTrrsEvent(getLoadSuccessData());
        trrsEventManager.postCommonTrrsEvent(getInitSuccessData());
    }

    @Override
    public void onSuccess() {
        mLoadSuccessDuration = System.currentTimeMillis() - mStartTime;
    }
}
