/*
 * Implements push ad loading on top of the JPushAdSDK through one lazily created instance. The
 * constructor registers that instance as the SDK's ad listener, so SDK callbacks come back to
 * these methods. loadInApp stores the caller's listener, checks its preconditions and picks a pull
 * call from the expand-param JSON. It reports the pull at once, and the outcome arrives later in
 * onPullInAppResult as loaded or error. Arrive, click and un-shown callbacks become show, click
 * and error events. Notification pulls always report an error.
 */
package com.zalbevan.shell.push.jpush;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

import com.zalbevan.common.util.LogUtil;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadParam;
import com.zalbevan.shell.push.PushLoadDispatcher;
import com.galdetix.push.thirdjguang.ad.IJPushAdListener;
import com.galdetix.push.thirdjguang.ad.JPushAdHelper;
import com.galdetix.push.thirdjguang.ad.JPushAdSDK;

import java.util.Random;

import org.json.JSONObject;

/**
 * 极光相关推送实现
 */
public class JPushLoadManager extends PushLoadDispatcher implements IJPushAdListener {

    private static final String TAG = "JGLoadManager";

    private static JPushLoadManager instance;
    /**
     * Error code that onPullInAppResult treats as a successful pull; any other code is reported as
     * an error.
     */
    private static final int PULL_SUCCESS_CODE = 6028;

    /**
     * Registration happens once, when getInstance first builds the instance.
     */
    private JPushLoadManager() {
        JPushAdSDK.getInstance().registeIJPushAdListener(this);
    }

    /**
     * Double-checked locking ensures the constructor, and thus listener registration, runs at most
     * once per process in normal use.
     */
    public static JPushLoadManager getInstance() {
        if (instance == null) {
            synchronized (JPushLoadManager.class) {
                if (instance == null) {
                    instance = new JPushLoadManager();
                }
            }
        }
        return instance;
    }


    /**
     * The JPush arguments are ignored; the listener receives an empty string, and with no listener
     * the message is shown.
     */
    public boolean isNeedShowInAppMessage(Context context, NotificationMessage notificationMessage, String s) {
        if (cloudPushListener != null) {
            return cloudPushListener.isNeedShowInAppMessage("");
        }
        return true;
    }

    public boolean isNeedShowNotification(Context context, NotificationMessage notificationMessage, String s) {
        if (cloudPushListener != null) {
            return cloudPushListener.isNeedShowNotification("");
        }
        return true;
    }

    @Override
    public void loadInApp(ICloudLoadParam cloudLoadParam, ICloudLoadManager.CloudPushLoadListener cloudPushListener) {
        // The listener is stored before validation so the early errors below reach it.
        this.cloudPushListener = cloudPushListener;
        if (cloudLoadParam == null) {
            notifyError(CloudError.obtain(-10000, "loadParam is null"));
            return;
        }
        if (!JPushAdSDK.getInstance().getInitJPushSuccess()) {
            notifyError(CloudError.obtain(-10000, "极光未初始化成功"));
            return;
        }
        // Fallbacks used when extParam is empty or is not valid JSON (the JSONObject constructor
        // throws before any field is assigned).
        int adType = -1;
        String posId = "";
        String adEvent = "";
        int sequence = new Random().nextInt(100);
        // 透传参数
        String extParam = cloudLoadParam.getExpandParam();
        if (!TextUtils.isEmpty(extParam)) {
            try {
                JSONObject jsonObject = new JSONObject(extParam);
                adType = jsonObject.optInt("key_push_ad_type");
                posId = jsonObject.optString("key_push_pos_id");
                adEvent = jsonObject.optString("key_push_ad_event");
                // If the JSON parses, optInt returns 0 for a missing key, so a present JSON
                // without key_sequence replaces the random sequence with 0.
                sequence = jsonObject.optInt("key_sequence");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        LogUtil.d(TAG, "jiguang loadInApp adType:"+adType+" posId:"+posId+" event:"+adEvent+" sequence:"+sequence);
        // A positive adType takes priority, then posId with or without an event, then a bare pull.
        // For example, {"key_push_pos_id":"p1"} gives adType 0, posId "p1", adEvent "", sequence
        // 0, and so calls pullInAppMessage(context, 0, "p1").
        if (adType > 0) {
            JPushAdHelper.pullInAppMessage(cloudLoadParam.getContext(), sequence, adType);
        } else if (!TextUtils.isEmpty(posId)) {
            if (!TextUtils.isEmpty(adEvent)) { // 带事件的请求
                JPushAdHelper.pullInAppMessageWithParams(cloudLoadParam.getContext(), sequence, posId, adEvent);
            } else {
                JPushAdHelper.pullInAppMessage(cloudLoadParam.getContext(), sequence, posId);
            }
        } else {
            JPushAdHelper.pullInAppMessage(cloudLoadParam.getContext(), sequence);
        }
        // Fired as soon as the request is issued, before onPullInAppResult reports the outcome.
        notifyPull();
    }

    @Override
    public void loadNotification(ICloudLoadParam cloudLoadParam, ICloudLoadManager.CloudPushLoadListener cloudPushListener) {
        // Stored so the error below reaches this caller.
        this.cloudPushListener = cloudPushListener;
        // 极光暂不支持主动拉取通知栏广告
        notifyError(CloudError.obtain(-10000, "极光暂不支持主动拉取通知栏广告"));
    }

    @Override
    public void onFragmentPause(Context context, String screen) {
        JPushAdHelper.onFragmentPause(context, screen);
    }

    @Override
    public void onFragmentResume(Context context, String screen) {
        JPushAdHelper.onFragmentResume(context, screen);
    }

    /**
     * 应用内消息到达,视为展示
     * @param context
     * @param notificationMessage
     */
    public void onInAppMessageArrived(Context context, NotificationMessage notificationMessage) {
        notifyShow();
    }

    /**
     * 点击了推送
     * @param context
     * @param notificationMessage
     */
    public void onInAppMessageClick(Context context, NotificationMessage notificationMessage) {
        notifyClick();
    }

    /**
     * 推送消息没有展示
     * @param context
     * @param notificationMessage
     */
    public void onInAppMessageUnShow(Context context, NotificationMessage notificationMessage) {
        notifyError(CloudError.obtain(-10000, "极光推送广告没有曝光"));
    }


    /**
     * 拉取广告返回
     * @param context
     * @param message
     */
    public void onPullInAppResult(Context context, JPushMessage message) {
        // A null message and any non-success code both end as errors; only PULL_SUCCESS_CODE
        // produces a loaded push.
        if (message != null) {
            if (message.getErrorCode() == PULL_SUCCESS_CODE) {
                LogUtil.d(TAG, "推送广告请求成功 jPushMessage:"+message.toString());
                notifyLoaded(new JPushAdPush(message));
            } else {
                LogUtil.d(TAG, "推送广告请求失败 jPushMessage:"+message.toString());
                // The SDK's own error code is passed through unchanged.
                notifyError(CloudError.obtain(message.getErrorCode()));
            }
        } else {
            notifyError(CloudError.obtain(-10000));
        }
    }
}
