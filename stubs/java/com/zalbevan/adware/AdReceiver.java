// Stand-in for the ad plug-in (an ad service, not rebuilt): the receiver its manifest declares.
package com.zalbevan.adware;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdReceiver extends BroadcastReceiver {
    public static final List<String> RECEIVED = new CopyOnWriteArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        RECEIVED.add(intent.getAction());
    }
}
