/*
 * Base activity for the holder pages that hands each Intent passed to startActivity(Intent,
 * Bundle) to CloudSdkManager.interceptStartActivity before the normal launch.
 */
package com.zalbevan.shell.activity.holder.base;

import android.content.Intent;
import android.os.Bundle;

import com.zalbevan.shell.sdk.CloudSdkManager;
import com.galdetix.host.library.component.HostBaseActivity;

/**
 * 拦截页面跳转的基类
 */
public class CloudInterceptStartBaseActivity extends HostBaseActivity {

    /**
     * 跳转前交给SDK拦截处理
     * @param intent
     * @param options
     */
    @Override
    public void startActivity(Intent intent, Bundle options) {
        // The same Intent object is then launched, so any change the SDK makes to it takes effect.
        CloudSdkManager.interceptStartActivity(intent);
        super.startActivity(intent, options);
    }
}
