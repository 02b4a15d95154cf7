/*
 * Contract a plugin activity implements so that a host stub activity can forward its lifecycle,
 * input and window callbacks to it under the same names. Boolean results let the plugin report
 * whether it consumed a key or touch event. A fragment callback exists for both androidx and
 * framework fragments.
 */
package com.galdetix.plugin.api.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.galdetix.plugin.api.host.IHostActivityBridge;

/**
 * 插件Activity，由宿主占位Activity驱动
 */
public interface IPluginActivityBridge {
    /**
     * Supplies the real stub activity and the IHostActivityBridge whose callSuper methods reach
     * its superclass.
     */
    void setHostActivity(Activity activity, IHostActivityBridge hostBridge);

    void onCreate(Bundle savedInstanceState);

    void onDestroy();

    void onPause();

    void onResume();

    void onStart();

    void onRestart();

    void onStop();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();

    void onConfigurationChanged(Configuration newConfig);

    void onLowMemory();

    void onTrimMemory(int level);

    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedInstanceState);

    void onAttachFragment(Fragment fragment);

    void onAttachFragment(android.app.Fragment fragment);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean onKeyLongPress(int keyCode, KeyEvent event);

    boolean onKeyUp(int keyCode, KeyEvent event);

    boolean onTouchEvent(MotionEvent event);

    boolean dispatchTouchEvent(MotionEvent event);

    void onWindowAttributesChanged(WindowManager.LayoutParams params);

    void onWindowFocusChanged(boolean hasFocus);

    void onAttachedToWindow();

    void onDetachedFromWindow();
}
