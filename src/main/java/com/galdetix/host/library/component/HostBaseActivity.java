/*
 * Hosts a plugin's activity. The launch Intent names a plugin tag and a plugin activity class, and
 * onCreate asks that plugin's IPluginComponentBridgeFactory for an IPluginActivityBridge. From
 * then on, every lifecycle, input and window callback overridden here goes to the bridge instead
 * of FragmentActivity. The bridge reaches the framework implementation through the callSuperXxx
 * methods of IHostActivityBridge. If no bridge can be built, or its onCreate throws, the field
 * stays or becomes null, later callbacks fall through to FragmentActivity, and the activity
 * finishes at once.
 */
package com.galdetix.host.library.component;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.galdetix.host.library.PluginInfo;
import com.galdetix.host.library.PluginInstaller;
import com.galdetix.plugin.api.host.IHostActivityBridge;
import com.galdetix.plugin.api.plugin.IPluginActivityBridge;
import com.galdetix.plugin.api.plugin.IPluginComponentBridgeFactory;

/**
 * Activity代理
 */
public class HostBaseActivity extends FragmentActivity implements IHostActivityBridge {

    /**
     * Looked up by tag in onCreate. Stays null when the Intent carries no bundle or tag, or when
     * queryPluginInfo returns null.
     */
    protected PluginInfo mPluginInfo;

    private String mTag;
    private String mPluginActivityClassName;
    /**
     * Null means plain FragmentActivity behaviour. It is set once in onCreate, cleared there if
     * the plugin's onCreate throws, and checked by every override.
     */
    private IPluginActivityBridge mActivityBridge;
    /**
     * Set by callSuperOnCreate, so the failure path in onCreate knows whether
     * FragmentActivity.onCreate has already run and must not run again.
     */
    private boolean mSuperOnCreateCalled;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Launch parameters travel in a nested bundle under extra_plugin_bundle. Without it, mTag
        // stays null and onCreate takes the finish branch.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("extra_plugin_bundle");
            if (bundle != null) {
                // A missing orientation defaults to portrait. setRequestedOrientation is called
                // only when the value differs from the current request.
                int orientation = bundle.getInt("extra_plugin_orientation",
                        Configuration.ORIENTATION_PORTRAIT);
                if (orientation != getRequestedOrientation()) {
                    setRequestedOrientation(orientation);
                }
                mTag = bundle.getString("extra_plugin_tag");
                mPluginActivityClassName = bundle.getString("extra_plugin_component_class");
            }
            if (!TextUtils.isEmpty(mTag)) {
                mPluginInfo = PluginInstaller.queryPluginInfo(mTag);
            }
        }

        // A plugin without a bridge provider, or one whose provider has no
        // IPluginComponentBridgeFactory, leaves mActivityBridge null.
        if (mPluginInfo != null && mPluginInfo.pluginBridgeProvider != null) {
            IPluginComponentBridgeFactory pluginComponentBridgeFactory = mPluginInfo.pluginBridgeProvider
                    .getBridge(IPluginComponentBridgeFactory.KEY, IPluginComponentBridgeFactory.class);
            if (pluginComponentBridgeFactory != null) {
                mActivityBridge = pluginComponentBridgeFactory.createPluginActivityBridge(mPluginActivityClassName);
            }
        }

        if (mActivityBridge != null) {
            // The host is handed over before the bridge's onCreate, so the bridge can call
            // callSuperOnCreate and other host methods from inside it.
            mActivityBridge.setHostActivity(this, this);
            try {
                // Saved fragment state is stripped before the bundle reaches the bridge. When the
                // bridge passes the bundle on to callSuperOnCreate, FragmentActivity then has no
                // fragment state to restore. The removal is guarded so that a failure there does
                // not skip the bridge's onCreate.
                if (savedInstanceState != null) {
                    try {
                        savedInstanceState.remove("android:support:fragments");
                        savedInstanceState.remove("android:fragments");
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                // On this path the host never calls super.onCreate itself; the bridge has to do it
                // through callSuperOnCreate.
                mActivityBridge.onCreate(savedInstanceState);
            } catch (Throwable e) {
                e.printStackTrace();
                // The broken bridge gets no more calls; super.onCreate runs if the bridge had not.
                mActivityBridge = null;
                // The framework raises SuperNotCalledException if super.onCreate hasn't run by the
                // time onCreate returns. The flag keeps it from running a second time when the
                // bridge had already called it before throwing.
                if (!mSuperOnCreateCalled) {
                    super.onCreate(null);
                }
                finish();
            }
        } else {
            // With no bridge, super.onCreate gets null so that no saved state is restored, and the
            // activity closes immediately.
            super.onCreate(null);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // With a bridge, FragmentActivity.onDestroy runs only if the bridge calls
        // callSuperOnDestroy.
        if (mActivityBridge != null) {
            mActivityBridge.onDestroy();
        } else {
            super.onDestroy();
        }
    }


    @Override
    protected void onPause() {
        // Same pattern as the lifecycle overrides around it: the bridge replaces the super call.
        // onPause, onResume, onStart, onRestart and onStop must each reach FragmentActivity
        // through the matching callSuper method, or the framework reports SuperNotCalledException.
        if (mActivityBridge != null) {
            mActivityBridge.onPause();
        } else {
            super.onPause();
        }
    }

    @Override
    protected void onResume() {
        if (mActivityBridge != null) {
            mActivityBridge.onResume();
        } else {
            super.onResume();
        }
    }

    @Override
    protected void onStart() {
        if (mActivityBridge != null) {
            mActivityBridge.onStart();
        } else {
            super.onStart();
        }
    }

    @Override
    protected void onRestart() {
        if (mActivityBridge != null) {
            mActivityBridge.onRestart();
        } else {
            super.onRestart();
        }
    }

    @Override
    protected void onStop() {
        if (mActivityBridge != null) {
            mActivityBridge.onStop();
        } else {
            super.onStop();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (mActivityBridge != null) {
            mActivityBridge.onNewIntent(intent);
        } else {
            super.onNewIntent(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mActivityBridge != null) {
            mActivityBridge.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (mActivityBridge != null) {
            mActivityBridge.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (mActivityBridge != null) {
            mActivityBridge.onConfigurationChanged(newConfig);
        } else {
            super.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onLowMemory() {
        if (mActivityBridge != null) {
            mActivityBridge.onLowMemory();
        } else {
            super.onLowMemory();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        if (mActivityBridge != null) {
            mActivityBridge.onTrimMemory(level);
        } else {
            super.onTrimMemory(level);
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the bridge writes outState. If it skips callSuperOnSaveInstanceState,
        // FragmentActivity's own view and fragment state is not saved.
        if (mActivityBridge != null) {
            mActivityBridge.onSaveInstanceState(outState);
        } else {
            super.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (mActivityBridge != null) {
            mActivityBridge.onRestoreInstanceState(savedInstanceState);
        } else {
            super.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        if (mActivityBridge != null) {
            mActivityBridge.onAttachFragment(fragment);
        } else {
            super.onAttachFragment(fragment);
        }
    }

    //android.app.Fragment
    @Override
    public void onAttachFragment(android.app.Fragment fragment) {
        // Overload resolution on the argument type sends framework fragments here and androidx
        // fragments to the method above. Both reach a bridge method of the same name.
        if (mActivityBridge != null) {
            mActivityBridge.onAttachFragment(fragment);
        } else {
            super.onAttachFragment(fragment);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mActivityBridge != null) {
            mActivityBridge.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mActivityBridge != null) {
            // The bridge's result is returned unchanged, so the plugin decides whether the key
            // event counts as handled.
            return mActivityBridge.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        if (mActivityBridge != null) {
            return mActivityBridge.onKeyLongPress(keyCode, event);
        } else {
            return super.onKeyLongPress(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mActivityBridge != null) {
            return mActivityBridge.onKeyUp(keyCode, event);
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mActivityBridge != null) {
            return mActivityBridge.onTouchEvent(event);
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Unlike the other callbacks, a throwing bridge here is caught and logged. The same event
        // then goes through FragmentActivity's dispatch, even if the plugin had already handled
        // part of it. When the bridge returns normally, super is not called.
        try {
            if (mActivityBridge != null) {
                return mActivityBridge.dispatchTouchEvent(event);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        if (mActivityBridge != null) {
            mActivityBridge.onWindowAttributesChanged(params);
        } else {
            super.onWindowAttributesChanged(params);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (mActivityBridge != null) {
            mActivityBridge.onWindowFocusChanged(hasFocus);
        } else {
            super.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public void onAttachedToWindow() {
        if (mActivityBridge != null) {
            mActivityBridge.onAttachedToWindow();
        } else {
            super.onAttachedToWindow();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (mActivityBridge != null) {
            mActivityBridge.onDetachedFromWindow();
        } else {
            super.onDetachedFromWindow();
        }
    }

    @Override
    public void callSuperOnCreate(Bundle savedInstanceState) {
        // The flag is set before super.onCreate, so if super throws, the exception reaches
        // onCreate's catch with the flag already true and super is not retried.
        mSuperOnCreateCalled = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void callSuperOnPause() {
        // Each callSuper method calls FragmentActivity directly. Calling the overridden onPause
        // and the rest from the bridge would route straight back into the bridge and recurse.
        super.onPause();
    }

    @Override
    public void callSuperOnResume() {
        super.onResume();
    }

    @Override
    public void callSuperOnStart() {
        super.onStart();
    }

    @Override
    public void callSuperOnRestart() {
        super.onRestart();
    }

    @Override
    public void callSuperOnStop() {
        super.onStop();
    }

    @Override
    public void callSuperOnDestroy() {
        super.onDestroy();
    }

    @Override
    public void callSuperOnNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void callSuperOnActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void callSuperOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void callSuperOnConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void callSuperOnLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void callSuperOnTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void callSuperOnSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void callSuperOnRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void callSuperOnAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    @Override
    public void callSuperOnAttachFragment(android.app.Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    @Override
    public void callSuperOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean callSuperOnKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean callSuperOnKeyLongPress(int keyCode, KeyEvent event) {
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean callSuperOnKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean callSuperOnTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean callSuperDispatchTouchEvent(MotionEvent event) {
        // Bypasses the try/catch in dispatchTouchEvent, so any exception from the framework
        // dispatch propagates to the bridge.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void callSuperOnWindowAttributesChanged(WindowManager.LayoutParams params) {
        super.onWindowAttributesChanged(params);
    }

    @Override
    public void callSuperOnWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void callSuperOnAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void callSuperOnDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public FragmentManager callSuperGetSupportFragmentManager() {
        // getSupportFragmentManager isn't overridden in this class, so this is the same manager
        // that holds this activity's androidx fragments.
        return super.getSupportFragmentManager();
    }

}
