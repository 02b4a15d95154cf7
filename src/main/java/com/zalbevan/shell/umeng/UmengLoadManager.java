/*
 * Bridges the Umeng push-ad SDK to the PushLoadDispatcher callbacks. The singleton registers
 * itself as the SDK's ad listener when first created, so CloudSdk.getContext() must be usable at
 * that point. Each load call stores the caller's listener in the inherited cloudPushListener
 * field, starts a banner or notification load and calls notifyPull; the SDK later calls onShow,
 * onClicked or onFailure, which become notifyLoaded and notifyShow, notifyClick or notifyError.
 */
package com.zalbevan.shell.umeng;

import android.app.Activity;
import android.content.Context;

import com.zalbevan.common.util.LogUtil;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadParam;
import com.zalbevan.shell.push.PushLoadDispatcher;
import com.zalbevan.shell.sdk.CloudSdk;
import com.galdetix.push.thirdumeng.ad.IUmengPushAdListener;
import com.galdetix.push.thirdumeng.ad.UmengPushAdSDK;
import com.galdetix.push.thirdumeng.client.UmPushHelper;
import com.umeng.message.api.UPushAdApi;

import java.util.ArrayList;
import java.util.List;

public class UmengLoadManager extends PushLoadDispatcher implements IUmengPushAdListener {
    private static final String TAG = "UmengLoadManager";
    private static UmengLoadManager instance;

    private UmengLoadManager() {
        UmengPushAdSDK.getInstance().registerIUmPushAdListener(CloudSdk.getContext(), this);
    }

    /**
     * Creates the instance under the class lock on first use; later calls return it without
     * locking.
     */
    public static UmengLoadManager getInstance() {
        if (instance == null) {
            synchronized (UmengLoadManager.class) {
                if (instance == null) {
                    instance = new UmengLoadManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void loadInApp(ICloudLoadParam loadParam, ICloudLoadManager.CloudPushLoadListener listener) {
        super.cloudPushListener = listener;
        // The banner load needs an Activity, so a missing param or a non-Activity context reports
        // an error instead of loading.
        if (loadParam == null || !(loadParam.getContext() instanceof Activity)) {
            notifyError(CloudError.obtain(-10000, "loadParam is null or context not activity"));
            return;
        }
        LogUtil.d(TAG, "umeng loadInApp");
        Activity activity = (Activity) loadParam.getContext();
        UmPushHelper.loadBannerAd(activity, activity);
        // notifyPull only reports that a load was requested; a success arrives later through
        // onShow.
        notifyPull();
    }

    @Override
    public void loadNotification(ICloudLoadParam loadParam, ICloudLoadManager.CloudPushLoadListener listener) {
        super.cloudPushListener = listener;
        if (loadParam == null) {
            notifyError(CloudError.obtain(-10000, "loadParam is null"));
            return;
        }
        LogUtil.d(TAG, "umeng loadNotification");
        UmPushHelper.loadNotificationAd(loadParam.getContext());
        notifyPull();
    }

    @Override
    public void setPushBlackList(Context context, List<String> blackList) {
        if (blackList == null || blackList.isEmpty()) {
            return;
        }
        // Each name is resolved with Class.forName, names that fail are skipped, and the SDK is
        // called only if at least one resolved. Example: ["a.Main", "missing.X"] passes just the
        // class of a.Main.
        List<Class<?>> list = new ArrayList<>();
        for (int i = 0; i < blackList.size(); i++) {
            String clazzName = blackList.get(i);
            try {
                Class<?> clazz = Class.forName(clazzName);
                list.add(clazz);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        if (!list.isEmpty()) {
            UmPushHelper.setAdBlacklist(context, list);
        }
    }

    @Override
    public void setPushAutoLoadEnable(Context context, boolean enable, String sid) {
        // sid is not used; only the enable flag reaches the SDK.
        UmPushHelper.setAdAutoLoadEnable(context, enable);
    }

    @Override
    public void onClicked(UPushAdApi.AdType adType) {
        notifyClick();
    }

    @Override
    public void onShow(UPushAdApi.AdType adType) {
        // A show is reported as a load with a new UmengPushChannel followed by a show event.
        notifyLoaded(new UmengPushChannel());
        notifyShow();
    }

    @Override
    public void onFailure(UPushAdApi.AdType adType, String message) {
        // Every failure maps to the same code with the SDK's message; adType is ignored.
        notifyError(CloudError.obtain(-10000, message));
    }
}
