/*
 * Creates one ad manager per requested channel id, each configured with an app id and key looked
 * up for that channel, plus shield-auth ids when they are present. initThirdSdk first calls
 * loadConfigs, which fills static maps: the asset map from the JSON string passed in, and the
 * init-config and shield-auth maps from JSON stored in SharedPreferences. The asset and
 * init-config maps are parsed only while still null, so one left null by an empty or unparsable
 * source is retried on the next call. Lookups prefer a valid init-config entry over an asset
 * entry, and channels with neither are only logged.
 */
package com.zalbevan.shell;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.zalbevan.shell.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirdSdkInitializer {

    private static final String TAG = "ThirdSdk";
    public static final String SETTING_FILE = "cloud_ad_setting_file";
    public static final String INIT_CONFIG_KEY = "init_config";
    /**
     * Keyed by the fixed channel ids assigned in loadConfigs; a present but empty thirdSdkConfig
     * object leaves it as an empty, non-null map that is never reparsed.
     */
    private static HashMap<Integer, ThirdSdkInfo> assetConfigMap;
    /**
     * Keyed by each entry's adchannelid; built only when the stored JSON has a non-empty
     * thirdAppid array, so until then every call rereads the preferences.
     */
    private static HashMap<Integer, ThirdSdkInfo> initConfigMap;
    /**
     * Replaced each time the init-config branch finds a non-empty shieldAuthSourceConfig, which
     * can recur while initConfigMap stays null.
     */
    private static HashMap<Integer, ShieldAuthConfig> shieldAuthMap;

    private ThirdSdkInitializer() {}

    public static void initThirdSdk(Context context, boolean debug, String assets, int... channel) {
        // A null or empty channel list returns before any config is read.
        if (channel == null || channel.length <= 0) {
            return;
        }
        String appName = getAppName(context);
        loadConfigs(context, assets);
        // Channels are handled independently and duplicates are not filtered, so a repeated id
        // reaches createAdManager again.
        for (int i : channel) {
            ThirdSdkInfo sdkInfo = getThirdSdkInfo(i);
            LogUtil.e(TAG, "sdkInfo:" + sdkInfo);
            if (sdkInfo != null) {
                AdManagerConfig.AdConfigBuilder adConfigBuilder = new AdManagerConfig.AdConfigBuilder()
                        .setContext(context)
                        .setDebug(debug)
                        .setAppId(sdkInfo.appId)
                        .setAppKey(sdkInfo.appKey)
                        .setAppName(appName)
                        .setChannelId(i);
                // Only a non-empty id list is attached; otherwise setShieldAuthIds is not called.
                ShieldAuthConfig shieldAuthConfig = getShieldAuth(i);
                if (shieldAuthConfig != null) {
                    adConfigBuilder.setShieldAuthIds(shieldAuthConfig.shieldAuthIds);
                }
                AdManagerProvider.getInstance().createAdManager(i, adConfigBuilder.build());
                LogUtil.e(TAG, "createAdManager channelId:" + i);
            } else {
                LogUtil.e(TAG, "initThirdSdk ThirdSdkInfo == null channelId:" + i);
            }
        }
    }

    // Server config takes precedence over the bundled asset config
    private static ThirdSdkInfo getThirdSdkInfo(int channelId) {
        // Validity means a non-empty appId, so an init-config entry with a blank thirdAppid falls
        // through: with init entry 10002 having appId "" and asset gdt appId "abc", the asset
        // entry is returned.
        if (initConfigMap != null) {
            ThirdSdkInfo thirdSdkInfo = initConfigMap.get(channelId);
            if (thirdSdkInfo != null && thirdSdkInfo.isValid()) {
                return thirdSdkInfo;
            }
        }

        if (assetConfigMap != null) {
            ThirdSdkInfo thirdSdkInfo = assetConfigMap.get(channelId);
            if (thirdSdkInfo != null && thirdSdkInfo.isValid()) {
                return thirdSdkInfo;
            }
        }
        return null;
    }

    /**
     * Returns the application label, or an empty string when the context or package manager is
     * null or the lookup throws.
     */
    private static String getAppName(Context context) {
        try {
            if (context != null) {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager != null) {
                    String packageName = context.getPackageName();
                    return packageManager.getApplicationInfo(packageName, 0).loadLabel(packageManager).toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static void loadConfigs(Context context, String assets) {
        if (assetConfigMap == null) {
            if (!TextUtils.isEmpty(assets)) {
                LogUtil.e(TAG, "parsing asset config");
                try {
                    // A malformed assets string throws JSONException, caught below, leaving the
                    // map null for a retry on the next call.
                    JSONObject jsonObject = new JSONObject(assets).optJSONObject("thirdSdkConfig");
                    if (jsonObject != null) {
                        assetConfigMap = new HashMap<>();
                        // Each JSON key maps to a fixed channel id, so the gdt object, for
                        // example, is stored under 10002; keys absent from the JSON add nothing.
                        parseSdkConfig(jsonObject, "baidu", 10001, assetConfigMap);
                        parseSdkConfig(jsonObject, "gdt", 10002, assetConfigMap);
                        parseSdkConfig(jsonObject, "csj", 10009, assetConfigMap);
                        parseSdkConfig(jsonObject, "ks", 10016, assetConfigMap);
                        parseSdkConfig(jsonObject, "jd", 10036, assetConfigMap);
                        parseSdkConfig(jsonObject, "huawei", 10041, assetConfigMap);
                        parseSdkConfig(jsonObject, "sigmob", 10024, assetConfigMap);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (assetConfigMap != null) {
                LogUtil.e(TAG, "sAssetConfigMap:" + assetConfigMap.toString());
            }
        }
        if (initConfigMap == null) {
            String initConfig = "";
            if (context != null) {
                // The init config is a JSON string stored under init_config in the private
                // cloud_ad_setting_file preferences; if it is missing, parsing is skipped.
                SharedPreferences sharedPreferences = context.getSharedPreferences(SETTING_FILE, Context.MODE_PRIVATE);
                if (sharedPreferences != null) {
                    initConfig = sharedPreferences.getString(INIT_CONFIG_KEY, "");
                }
            }
            if (!TextUtils.isEmpty(initConfig)) {
                LogUtil.e(TAG, "parsing initConfig");
                try {
                    JSONObject jsonObject = new JSONObject(initConfig).optJSONObject("appInfo");
                    if (jsonObject != null) {
                        // Shield-auth and app-id parsing sit in separate try blocks so a failure
                        // in one does not stop the other.
                        try {
                            JSONArray shieldAuthSourceConfig = jsonObject.optJSONArray("shieldAuthSourceConfig");
                            if (shieldAuthSourceConfig != null && shieldAuthSourceConfig.length() > 0) {
                                shieldAuthMap = new HashMap<>();
                                for (int i = 0; i < shieldAuthSourceConfig.length(); i++) {
                                    JSONObject shieldJsonObject = shieldAuthSourceConfig.getJSONObject(i);
                                    if (shieldJsonObject != null) {
                                        ShieldAuthConfig shieldAuthConfig = new ShieldAuthConfig();
                                        // optInt yields 0 when adchannelid is missing, so such
                                        // entries share key 0; a later entry with the same id
                                        // overwrites an earlier one.
                                        int channelId = shieldJsonObject.optInt("adchannelid");
                                        JSONArray shieldAuth = shieldJsonObject.optJSONArray("shieldAuth");
                                        shieldAuthConfig.shieldAuthIds = new ArrayList<>();
                                        // getInt throws on a non-numeric id, which abandons the
                                        // remaining entries and leaves shieldAuthMap holding only
                                        // those already put.
                                        for (int k = 0; shieldAuth != null && k < shieldAuth.length(); k++) {
                                            shieldAuthConfig.shieldAuthIds.add(shieldAuth.getInt(k));
                                        }
                                        shieldAuthMap.put(channelId, shieldAuthConfig);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            JSONArray appId = jsonObject.optJSONArray("thirdAppid");
                            if (appId != null && appId.length() > 0) {
                                initConfigMap = new HashMap<>();
                                for (int i = 0; i < appId.length(); i++) {
                                    JSONObject thirdObject = appId.getJSONObject(i);
                                    if (thirdObject != null) {
                                        ThirdSdkInfo thirdSdkInfo = new ThirdSdkInfo();
                                        // The chained assignment stores the channel id both in the
                                        // info object and as the map key.
                                        int channelId = thirdSdkInfo.sdkChannel = thirdObject.optInt("adchannelid");
                                        thirdSdkInfo.appId = thirdObject.optString("thirdAppid");
                                        // optString returns an empty string for missing fields, so
                                        // an entry without thirdAppid is stored but fails isValid.
                                        thirdSdkInfo.appKey = thirdObject.optString("thirdAppKey");
                                        initConfigMap.put(channelId, thirdSdkInfo);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Throwable e) {
                    // Also reached when the stored string is malformed JSON, in which case
                    // initConfigMap stays null.
                    e.printStackTrace();
                }
            }
            if (initConfigMap != null) {
                LogUtil.e(TAG, "sInitConfigMap:" + initConfigMap.toString());
            }
        }
    }

    /**
     * Adds nothing when the key is absent; appId and appKey default to empty strings, and an empty
     * appId is later treated as invalid.
     */
    private static void parseSdkConfig(JSONObject jsonObject, String sdk, int sdkChannel, HashMap<Integer, ThirdSdkInfo> configMap) {
        try {
            JSONObject object = jsonObject.optJSONObject(sdk);
            if (object != null) {
                ThirdSdkInfo thirdSdkInfo = new ThirdSdkInfo();
                thirdSdkInfo.sdkChannel = sdkChannel;
                thirdSdkInfo.appId = object.optString("appId");
                thirdSdkInfo.appKey = object.optString("appKey");
                configMap.put(sdkChannel, thirdSdkInfo);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a missing or empty id list, so callers only need a null check.
     */
    private static ShieldAuthConfig getShieldAuth(int channelId) {
        if (shieldAuthMap != null) {
            ShieldAuthConfig shieldAuthConfig = shieldAuthMap.get(channelId);
            if (shieldAuthConfig != null && shieldAuthConfig.hasShieldAuth()) {
                return shieldAuthConfig;
            }
        }
        return null;
    }

    public static class ThirdSdkInfo {
        public int sdkChannel;
        public String appId;
        public String appKey;

        /**
         * Only appId is checked; an empty appKey still counts as valid.
         */
        public boolean isValid() {
            return !TextUtils.isEmpty(appId);
        }

        @Override
        public String toString() {
            return "ThirdSdkInfo{" +
                    "sdkChannel=" + sdkChannel +
                    ", appId='" + appId + '\'' +
                    ", appKey='" + appKey + '\'' +
                    '}';
        }
    }

    public static class ShieldAuthConfig {
        public List<Integer> shieldAuthIds;

        public boolean hasShieldAuth() {
            return shieldAuthIds != null && shieldAuthIds.size() > 0;
        }

    }


}
