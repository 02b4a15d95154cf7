/*
 * Lets plugin activity code invoke the superclass behaviour of the host stub activity for
 * lifecycle, input, window and fragment callbacks. Each method mirrors one Activity callback under
 * a callSuper prefix, so a plugin that overrides a callback can still run the default handling. It
 * pairs with IPluginActivityBridge, whose setHostActivity receives this bridge.
 */
package com.galdetix.plugin.api.host;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * 宿主占位Activity的父类方法，供插件Activity调用
 */
public interface IHostActivityBridge {
    void callSuperOnCreate(Bundle savedInstanceState);

    void callSuperOnPause();

    void callSuperOnResume();

    void callSuperOnStart();

    void callSuperOnRestart();

    void callSuperOnStop();

    void callSuperOnDestroy();

    void callSuperOnNewIntent(Intent intent);

    void callSuperOnActivityResult(int requestCode, int resultCode, Intent data);

    void callSuperOnBackPressed();

    void callSuperOnConfigurationChanged(Configuration newConfig);

    void callSuperOnLowMemory();

    void callSuperOnTrimMemory(int level);

    void callSuperOnSaveInstanceState(Bundle outState);

    void callSuperOnRestoreInstanceState(Bundle savedInstanceState);

    /**
     * Two overloads cover androidx fragments and framework fragments separately.
     */
    void callSuperOnAttachFragment(Fragment fragment);

    void callSuperOnAttachFragment(android.app.Fragment fragment);

    void callSuperOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    boolean callSuperOnKeyDown(int keyCode, KeyEvent event);

    boolean callSuperOnKeyLongPress(int keyCode, KeyEvent event);

    boolean callSuperOnKeyUp(int keyCode, KeyEvent event);

    boolean callSuperOnTouchEvent(MotionEvent event);

    boolean callSuperDispatchTouchEvent(MotionEvent event);

    void callSuperOnWindowAttributesChanged(WindowManager.LayoutParams params);

    void callSuperOnWindowFocusChanged(boolean hasFocus);

    void callSuperOnAttachedToWindow();

    void callSuperOnDetachedFromWindow();

    /**
     * Exposes the host activity's support FragmentManager to the plugin.
     */
    FragmentManager callSuperGetSupportFragmentManager();
}
