/*
 * Copies the plugin tag, plugin component class and orientation extras from the launching Intent
 * into a new Bundle. It stores that Bundle back on the Intent as extra_plugin_bundle, then runs
 * the base onCreate. Any Throwable while copying is printed and logged rather than stopping
 * creation.
 */
package com.zalbevan.shell.activity.holder;

import android.content.Intent;
import android.os.Bundle;

import com.zalbevan.shell.activity.holder.base.CloudInterceptStartBaseActivity;
import com.zalbevan.shell.util.LogUtil;

/**
 * 锁屏首页
 */
public class CloudLockScreenHomeActivity extends CloudInterceptStartBaseActivity {

    /**
     * 获取参数
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            Intent intent = getIntent();
            // A null Intent skips the copy entirely, leaving no extra_plugin_bundle for the base
            // class.
            if (intent != null) {
                // 手动配置插件所需参数
                // 插件标识
                Bundle bundle = new Bundle();
                if (intent.hasExtra("extra_plugin_tag")) {
                    bundle.putString("extra_plugin_tag", intent.getStringExtra("extra_plugin_tag"));
                }
                // 要加载的插件Activity组件
                if (intent.hasExtra("extra_plugin_component_class")) {
                    bundle.putString("extra_plugin_component_class", intent.getStringExtra("extra_plugin_component_class"));
                }
                // 屏幕方向
                if (intent.hasExtra("extra_plugin_orientation")) {
                    // Reached only when the key exists, so 3 comes back only if its value is not
                    // stored as an int.
                    bundle.putInt("extra_plugin_orientation", intent.getIntExtra("extra_plugin_orientation", 3));
                }
                // 配置好Bundle数据后,塞到Intent里
                intent.putExtra("extra_plugin_bundle", bundle);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.d("reset intent data error");
        }
        // Kept after the try so it runs on both the normal and the failure path, with the
        // rewritten Intent.
        super.onCreate(savedInstanceState);
    }
}
