/*
 * Reads the cloud_ad_config.json asset, caching its text in a static field, and turns it into an
 * SdkConfig. buildSdkConfig parses that text, overrides the project name and SDK version keys when
 * non-empty values are passed, always writes the multi-process flag, and hands appId,
 * pluginJarChannel and the rewritten JSON to SdkConfig.
 */
package com.zalbevan.shell.support;

import android.content.Context;
import android.text.TextUtils;

import com.zalbevan.shell.SdkConfig;
import com.zalbevan.shell.util.LogUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.json.JSONObject;

/**
 * 读取assets中的cloud_ad_config.json配置
 */
public class ConfigLoader {
    private static final String KEY_PROJECT_NAME = "wlbProjectName";
    private static final String KEY_SDK_VERSION = "openSdkVer";
    private static final String KEY_MULTI_PROCESS = "supportMutiProccess";
    /*缓存的配置文件内容*/
    private static String cachedConfigJson;

    /**
     * 获取全局配置
     */
    public static SdkConfig buildSdkConfig(Context context,
                                           String projectName,
                                           String sdkVersionName,
                                           boolean supportMultiProcess) {
        try {
            // A missing or unreadable asset yields an empty string, which JSONObject rejects, so
            // the method logs and returns null; callers must handle null.
            JSONObject config = new JSONObject(readConfigJson(context));
            if (!TextUtils.isEmpty(projectName)) {
                config.put(KEY_PROJECT_NAME, projectName);
            }

            if (!TextUtils.isEmpty(sdkVersionName)) {
                config.put(KEY_SDK_VERSION, sdkVersionName);
            }

            config.put(KEY_MULTI_PROCESS, supportMultiProcess);

            // optString gives an empty string for an absent key, so a config without appId still
            // produces an SdkConfig.
            String appId = config.optString("appId");
            String jarChannel = config.optString("pluginJarChannel");
            return new SdkConfig(appId, jarChannel, config.toString());
        } catch (Exception e) {
            LogUtil.e("getConfig", "fail: ", e);
            return null;
        }
    }

    /**
     * 读取配置文件内容
     */
    public static String readConfigJson(Context context) {
        // Only a non-empty cached value counts, so a failed or empty read is retried on the next
        // call.
        if (!TextUtils.isEmpty(cachedConfigJson)) {
            return cachedConfigJson;
        }
        try (BufferedReader bufReader = new BufferedReader(
                new InputStreamReader(context.getAssets().open("cloud_ad_config.json")))) {
            StringBuilder configBuilder = new StringBuilder();
            String line;
            while ((line = bufReader.readLine()) != null) {
                // Lines are joined without their line breaks, which keeps valid JSON valid because
                // breaks are only whitespace between tokens.
                configBuilder.append(line);
            }
            cachedConfigJson = configBuilder.toString();
            return cachedConfigJson;
        } catch (Exception e) {
            LogUtil.e("getConfig", "fail: ", e);
            return "";
        }
    }
}
