/*
 * Full-screen splash screen that loads one splash ad into its container and then moves on to
 * MainActivity. onCreate hides the title bar, status bar and navigation bar, sets the layout and
 * starts the request. When the ad closes or fails to load, the listener sets mIsSdkAdTimeFinish
 * and calls closeSplash, which starts MainActivity and finishes this one. onResume checks the same
 * flag, so a splash that is resumed after its ad has ended also closes.
 */
package com.dorrovik.craft;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.sdk.splash.ISplash;
import com.zalbevan.protocol.sdk.splash.SplashLoadExpandListener;
import com.zalbevan.shell.sdk.CloudSdkManager;
import com.zalbevan.shell.sdk.splash.SplashRequestParam;
import com.game.brnf.R;

import demo.MainActivity;

/**
 * 开屏页面
 */
public class SplashActivity extends Activity {
    private static final String TAG = "crazySplashActivity";

    // 开屏广告是否已结束（关闭或出错）
    private boolean mIsSdkAdTimeFinish = false;

    private FrameLayout mSplashContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 去掉 Activity 上面的状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The system UI flags are applied only from Jelly Bean on; older devices keep only the
        // window flags set above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // 隐藏虚拟按键，并且全屏
            View decorView = getWindow().getDecorView();
            int uiOption = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
            decorView.setSystemUiVisibility(uiOption);
        }

        setContentView(R.layout.splash_ad_show);
        mSplashContainer = findViewById(R.id.splash_ad_container);
        // Passing null works because the View argument is unused; the signature also lets the
        // method serve as a layout click handler.
        requestSplash(null);
    }


    public void requestSplash(View view) {
        mIsSdkAdTimeFinish = false;
        // 开屏广告参数：超时等配置
        SplashRequestParam param = buildRequestParams();
        // Of the listener callbacks, only onClose and onError change state; the rest only log.
        CloudSdkManager.loadSplash(param, new SplashLoadExpandListener() {
            @Override
            public void onClose() {
                Log.d(TAG, "onClose");
                mIsSdkAdTimeFinish = true;
                closeSplash();
            }

            @Override
            public void onCustomSkipButton(boolean isCustomSkipButton) {
                Log.d(TAG, "onCustomSkipButton, " + isCustomSkipButton);
            }

            @Override
            public void onLoad(ISplash iSplash) {
                Log.d(TAG, "onLoad");
            }

            @Override
            public void onDoubleSplash(boolean isDoubleSplash) {
                Log.d(TAG, "onDoubleSplash");
            }

            @Override
            public void onError(CloudError cloudError) {
                Log.d(TAG, "onError, " + cloudError.getMessage());
                // 开屏广告加载出现异常，直接跳转到主页面
                mIsSdkAdTimeFinish = true;
                closeSplash();
            }

            @Override
            public void onClick() {
                Log.d(TAG, "onClick");
            }

            @Override
            public void onShow() {
                Log.d(TAG, "onShow");
            }

            @Override
            public void onTick(long millisUntilFinished) {
                Log.d(TAG, "onTick：" + millisUntilFinished);
            }

            @Override
            public void onPresent() {
                Log.d(TAG, "onPresent");
            }
        });
    }

    private SplashRequestParam buildRequestParams() {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(metrics);
        }

        // The container gets the full display size in pixels, and the SDK is given a 5000 ms
        // timeout, after which it is expected to report an error.
        return new SplashRequestParam.Builder()
                .setActivity(this)
                .setContainer(mSplashContainer)
                .setContainerSize(metrics.widthPixels, metrics.heightPixels)
                .setAdSenseId("102015")
                .setTimeout(5000)
                .build();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 开屏广告时间已结束
        if (mIsSdkAdTimeFinish) {
            closeSplash();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * MainActivity is started before this activity finishes, and the ad views are removed from the
     * container first.
     */
    private void closeSplash() {
        startActivity(new Intent(this, MainActivity.class));
        mSplashContainer.removeAllViews();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the container again, for a destroy that did not go through closeSplash.
        mSplashContainer.removeAllViews();
    }


    /**
     * 开屏页一定要禁止用户对返回按钮的控制，否则将可能导致用户手动退出了App而广告无法正常曝光和计费
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home are consumed by returning true; super handles only the other keys, because
        // of short-circuit evaluation.
        return (keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME) || super.onKeyDown(keyCode, event);
    }
}
