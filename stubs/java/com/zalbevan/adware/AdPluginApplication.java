// Stand-in for the ad plug-in (an ad service, not rebuilt): the plug-in's Application.
package com.zalbevan.adware;

import android.app.Application;

public class AdPluginApplication extends Application {
    private boolean mCreated;

    @Override
    public void onCreate() {
        super.onCreate();
        mCreated = true;
    }

    public boolean isCreated() {
        return mCreated;
    }
}
