/*
 * Main screen that shows the app name in a plain TextView and forwards creation, resume and
 * destroy to NativeBannerAd's static methods, which request and manage the banner the tests find
 * at the bottom of this activity.
 */
package demo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.dorrovik.craft.NativeBannerAd;
import com.game.brnf.R;

/**
 * 主页面：底部展示信息流Banner
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView content = new TextView(this);
        content.setText(R.string.app_name);
        setContentView(content);
        // Requested after setContentView, once the activity's window has its content.
        NativeBannerAd.requestNativeAd(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        NativeBannerAd.onResume();
    }

    @Override
    protected void onDestroy() {
        // NativeBannerAd is released before super.onDestroy, while the activity is still alive.
        NativeBannerAd.onDestroy();
        super.onDestroy();
    }
}
