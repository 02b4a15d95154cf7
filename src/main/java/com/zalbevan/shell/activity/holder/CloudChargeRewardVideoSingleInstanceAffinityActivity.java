/*
 * Rewraps the launching Intent's plugin extras before the base onCreate runs. The tag, component
 * class and orientation are copied into a fresh Bundle, which is then put back on the same Intent
 * as extra_plugin_bundle. Failures are printed and logged, not rethrown.
 */
package com.zalbevan.shell.activity.holder;

import android.content.Intent;
import android.os.Bundle;

import com.zalbevan.shell.activity.holder.base.CloudInterceptStartBaseActivity;
import com.zalbevan.shell.util.LogUtil;

/**
 * 亲和度页面
 */
public class CloudChargeRewardVideoSingleInstanceAffinityActivity extends CloudInterceptStartBaseActivity {

    /**
     * 获取参数
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            Intent intent = getIntent();
            if (intent != null) {
                // Absent keys are skipped, so the attached bundle may be empty but is always a
                // non-null Bundle.
                Bundle bundle = new Bundle();
                if (intent.hasExtra("extra_plugin_tag")) {
                    bundle.putString("extra_plugin_tag", intent.getStringExtra("extra_plugin_tag"));
                }
                if (intent.hasExtra("extra_plugin_component_class")) {
                    bundle.putString("extra_plugin_component_class", intent.getStringExtra("extra_plugin_component_class"));
                }
                if (intent.hasExtra("extra_plugin_orientation")) {
                    // Because hasExtra passed, 3 is returned only when the value under this key is
                    // not an int.
                    bundle.putInt("extra_plugin_orientation", intent.getIntExtra("extra_plugin_orientation", 3));
                }
                intent.putExtra("extra_plugin_bundle", bundle);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.d("reset intent data error");
        }
        // Called last so the rewritten Intent is in place, whether or not the try block completed.
        super.onCreate(savedInstanceState);
    }
}
