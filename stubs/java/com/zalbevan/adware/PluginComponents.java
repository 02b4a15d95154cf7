// Stand-in for the ad plug-in (an ad service, not rebuilt): its activities and services, run by the
// host's placeholders. An activity shows a plain view naming itself; each step is recorded in PluginEvents.
package com.zalbevan.adware;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galdetix.plugin.api.host.IHostActivityBridge;
import com.galdetix.plugin.api.host.IHostServiceBridge;
import com.galdetix.plugin.api.plugin.IPluginActivityBridge;
import com.galdetix.plugin.api.plugin.IPluginComponentBridgeFactory;
import com.galdetix.plugin.api.plugin.IPluginServiceBridge;

public class PluginComponents implements IPluginComponentBridgeFactory {
    @Override
    public IPluginActivityBridge createPluginActivityBridge(String className) {
        return new PluginActivity(className);
    }

    @Override
    public IPluginServiceBridge createPluginServiceBridge(String className) {
        return new PluginService(className);
    }

    static class PluginActivity implements IPluginActivityBridge {
        private final String mClassName;
        private Activity mActivity;
        private IHostActivityBridge mHost;

        PluginActivity(String className) {
            mClassName = className;
        }

        @Override
        public void setHostActivity(Activity activity, IHostActivityBridge hostBridge) {
            mActivity = activity;
            mHost = hostBridge;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            mHost.callSuperOnCreate(savedInstanceState);
            TextView view = new TextView(mActivity);
            view.setText(mClassName);
            mActivity.setContentView(view);
            PluginEvents.EVENTS.add("activity:onCreate:" + mClassName);
        }

        @Override
        public void onDestroy() {
            mHost.callSuperOnDestroy();
        }

        @Override
        public void onPause() {
            mHost.callSuperOnPause();
        }

        @Override
        public void onResume() {
            mHost.callSuperOnResume();
        }

        @Override
        public void onStart() {
            mHost.callSuperOnStart();
        }

        @Override
        public void onRestart() {
            mHost.callSuperOnRestart();
        }

        @Override
        public void onStop() {
            mHost.callSuperOnStop();
        }

        @Override
        public void onNewIntent(Intent intent) {
            mHost.callSuperOnNewIntent(intent);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            mHost.callSuperOnActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onBackPressed() {
            mHost.callSuperOnBackPressed();
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            mHost.callSuperOnConfigurationChanged(newConfig);
        }

        @Override
        public void onLowMemory() {
            mHost.callSuperOnLowMemory();
        }

        @Override
        public void onTrimMemory(int level) {
            mHost.callSuperOnTrimMemory(level);
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            mHost.callSuperOnSaveInstanceState(outState);
        }

        @Override
        public void onRestoreInstanceState(Bundle savedInstanceState) {
            mHost.callSuperOnRestoreInstanceState(savedInstanceState);
        }

        @Override
        public void onAttachFragment(Fragment fragment) {
            mHost.callSuperOnAttachFragment(fragment);
        }

        @Override
        public void onAttachFragment(android.app.Fragment fragment) {
            mHost.callSuperOnAttachFragment(fragment);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            mHost.callSuperOnRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            return mHost.callSuperOnKeyDown(keyCode, event);
        }

        @Override
        public boolean onKeyLongPress(int keyCode, KeyEvent event) {
            return mHost.callSuperOnKeyLongPress(keyCode, event);
        }

        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {
            return mHost.callSuperOnKeyUp(keyCode, event);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return mHost.callSuperOnTouchEvent(event);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            return mHost.callSuperDispatchTouchEvent(event);
        }

        @Override
        public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
            mHost.callSuperOnWindowAttributesChanged(params);
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            mHost.callSuperOnWindowFocusChanged(hasFocus);
        }

        @Override
        public void onAttachedToWindow() {
            mHost.callSuperOnAttachedToWindow();
        }

        @Override
        public void onDetachedFromWindow() {
            mHost.callSuperOnDetachedFromWindow();
        }
    }

    static class PluginService implements IPluginServiceBridge {
        private final String mClassName;
        private IHostServiceBridge mHost;

        PluginService(String className) {
            mClassName = className;
        }

        @Override
        public void setHostService(Service service, IHostServiceBridge hostBridge) {
            mHost = hostBridge;
        }

        @Override
        public IBinder onBind(Intent intent) {
            PluginEvents.EVENTS.add("service:onBind:" + mClassName);
            return new Binder();
        }

        @Override
        public void onCreate() {
            mHost.callSuperOnCreate();
            PluginEvents.EVENTS.add("service:onCreate:" + mClassName);
        }

        @Override
        public void onStart(Intent intent, int startId) {
            mHost.callSuperOnStart(intent, startId);
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            PluginEvents.EVENTS.add("service:onStartCommand:" + mClassName);
            return mHost.callSuperOnStartCommand(intent, flags, startId);
        }

        @Override
        public void onDestroy() {
            mHost.callSuperOnDestroy();
            PluginEvents.EVENTS.add("service:onDestroy:" + mClassName);
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            mHost.callSuperOnConfigurationChanged(newConfig);
        }

        @Override
        public void onLowMemory() {
            mHost.callSuperOnLowMemory();
        }

        @Override
        public void onTrimMemory(int level) {
            mHost.callSuperOnTrimMemory(level);
        }

        @Override
        public boolean onUnbind(Intent intent) {
            return mHost.callSuperOnUnbind(intent);
        }

        @Override
        public void onRebind(Intent intent) {
            mHost.callSuperOnRebind(intent);
        }

        @Override
        public void onTaskRemoved(Intent rootIntent) {
            mHost.callSuperOnTaskRemoved(rootIntent);
        }
    }
}
