/*
 * A per-project analytics client fills in event metadata such as version, channel and module, and
 * turns public calls into events for a dispatcher. For each metadata value, a value set by the
 * caller wins; otherwise the main project falls back to app-wide lookups and any other project
 * gets the caller's default. Event and error methods check their input, build an IEvent through
 * EventFactory and pass it to a dispatcher chosen once at construction: a local one in the main
 * process, a remote one elsewhere. Page start and end calls go to a PageLifecycleManager that
 * holds this client. Setters change fields that later getter calls read, so values set after
 * construction affect only events built afterwards.
 */
package com.pelvivia.internal.client;

import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.pelvivia.WlbInfoUtils;
import com.pelvivia.WlbNetMonitor;
import com.pelvivia.WlbPerformanceEvent;
import com.pelvivia.WlbPropEvent;
import com.pelvivia.internal.SdkAppState;
import com.pelvivia.internal.bean.BeanHeader;
import com.pelvivia.internal.bean.BodyCommonMsg;
import com.pelvivia.internal.client.ability.IClientImpl;
import com.pelvivia.internal.client.ability.IEventDispatcher;
import com.pelvivia.internal.event.EventFactory;
import com.pelvivia.internal.event.EventJsonData;
import com.pelvivia.internal.event.EventProcessData;
import com.pelvivia.internal.event.IEvent;
import com.pelvivia.internal.model.DbErrorModel;
import com.pelvivia.internal.model.ForegroundRecorder;
import com.pelvivia.internal.model.PageLifecycleManager;
import com.pelvivia.internal.model.WlbPerformanceType;
import com.pelvivia.internal.process.ProcessHelper;
import com.pelvivia.internal.process.ProcessInfo;
import com.pelvivia.util.WlbApkInfoUtils;
import com.pelvivia.util.WlbLocationUtils;
import com.pelvivia.util.WlbLogger;
import com.pelvivia.util.WlbProjectInfoUtils;
import com.pelvivia.util.WlbUtilities;
import com.pelvivia.util.json.WlbJsonUtils;
import com.pelvivia.util.sp.IPrefAccessor;
import com.pelvivia.util.sp.WlbSpUtils;

import org.json.JSONObject;

public class ProjectClient implements IClientImpl {
    private static final String TAG = "ProjectClient";

    private final Context mContext;
    private final String mProjectName;
    private final String mAppKey;
    /**
     * Computed once in the constructor from the context and project name; the version, channel and
     * module getters use it to decide whether to fall back to app-wide package or project info.
     */
    private final boolean mIsMainProject;

    private final IEventDispatcher mEventDispatcher;
    private final PageLifecycleManager mPageManager;

    /**
     * Stays null until setHeaderExtend receives a non-empty value, so getHeaderExtend returns the
     * caller's default until then.
     */
    private String mHeaderExtendStr;

    /**
     * Overrides taken from the builder and replaceable by setters; an empty string, or a version
     * code of zero or less, counts as unset in the getters.
     */
    private String mVersionName;
    private int mVersionCode;
    private String mChannel;
    private String mModule;

    ProjectClient(ClientBuilder builder) {
        this.mContext = builder.context;
        this.mProjectName = builder.projectName;
        this.mAppKey = builder.appKey;

        this.mVersionName = builder.versionName;
        this.mVersionCode = builder.versionCode;
        this.mChannel = builder.channel;
        this.mModule = builder.module;

        this.mIsMainProject = WlbProjectInfoUtils.isMainProject(mContext, mProjectName);

        // The page manager and the dispatcher both receive this client, so every field above is
        // assigned before they are created; the dispatcher field is set last.
        this.mPageManager = new PageLifecycleManager(this);
        this.mEventDispatcher = createEventDispatcher(mContext, mProjectName, this);
    }

    /**
     * The main process gets a LocalDispatcher that holds this client; any other process gets a
     * RemoteDispatcher built from only the context and project name.
     */
    private IEventDispatcher createEventDispatcher(Context context,
                                                   String projectName,
                                                   IClientImpl client) {
        if (WlbUtilities.isOnMainProcess(context)) {
            return new LocalDispatcher(context, projectName, client);
        } else {
            return new RemoteDispatcher(context, projectName);
        }
    }

    /**
     * Prefixes the last recorded foreground activity to the message: with component com.x/.Main
     * and message "boom", the result is "topActivity: com.x/.Main\nboom". With no recorded
     * activity and an empty message, the result is only the no-activity line.
     */
    private String formatError(String errorMsg) {
        StringBuilder innerError = new StringBuilder();

        ComponentName componentName = ForegroundRecorder.getLastActivityComp();
        if (componentName != null) {
            innerError.append("topActivity: ").append(componentName.flattenToShortString())
                    .append("\n");
        } else {
            innerError.append("toActivity: no activity \n");
        }

        if (!TextUtils.isEmpty(errorMsg)) {
            innerError.append(errorMsg);
        }

        return innerError.toString();
    }

    private String formatError(Throwable throwable) {
        // A null throwable gives an empty string with no activity line, unlike the String
        // overload, which always writes that line.
        if (throwable == null) {
            return "";
        }

        String exceptionInfo = WlbUtilities.getStackTraceString(throwable);
        return formatError(exceptionInfo);
    }

    @Override
    public void addEvent(IEvent event) {
        // Null events are dropped here, so the dispatcher is never handed null.
        if (event == null) {
            return;
        }

        mEventDispatcher.addEvent(event);
    }

    @Override
    public void flushAndSendNow() {
        mEventDispatcher.flushAndSendNow();
    }

    @Override
    public String getAppKey() {
        return mAppKey;
    }

    @Override
    public String getChannel(String defValue) {
        // user set channel, high-priority
        String channel = mChannel;
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }

        // get main channel
        if (isMainProject()) {
            channel = WlbProjectInfoUtils.getMainChannel(getContext(), defValue);
        } else {
            channel = defValue;
        }

        return channel;
    }

    @Override
    public JSONObject getCommonMsg() {
        // The boolean passed to BodyCommonMsg.create is the only difference from
        // getCommonMsgWithoutHlguard. Any exception while building or packing gives an empty
        // JSONObject instead of propagating.
        try {
            return WlbJsonUtils.packToJson(BodyCommonMsg.create(this, true));
        } catch (Exception e) {
            // ignore
        }

        return new JSONObject();
    }

    @Override
    public JSONObject getCommonMsgWithoutHlguard() {
        try {
            return WlbJsonUtils.packToJson(BodyCommonMsg.create(this, false));
        } catch (Exception e) {
            // ignore
        }

        return new JSONObject();
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public String getHeaderExtend(String defValue) {
        String headerExtend;
        if (!TextUtils.isEmpty(mHeaderExtendStr)) {
            headerExtend = mHeaderExtendStr;
        } else {
            headerExtend = defValue;
        }

        return headerExtend;
    }

    @Override
    public JSONObject getHeaderInfo() {
        try {
            // The third argument to BeanHeader.create is the only difference from
            // getHeaderInfoWithoutHlguard; a failure gives an empty JSONObject.
            return WlbJsonUtils.packToJson(BeanHeader.create(this, true, true));
        } catch (Exception e) {
            // ignore
        }

        return new JSONObject();
    }

    @Override
    public JSONObject getHeaderInfoWithoutHlguard() {
        try {
            return WlbJsonUtils.packToJson(BeanHeader.create(this, true, false));
        } catch (Exception e) {
            // ignore
        }

        return new JSONObject();
    }

    @Override
    public String getModule(String defValue) {
        // user set module, high-priority
        String module = mModule;
        if (!TextUtils.isEmpty(module)) {
            return module;
        }

        // get custom module
        if (isMainProject()) {
            module = WlbProjectInfoUtils.getCustomModule("");
        } else {
            module = defValue;
        }

        return module;
    }

    @Override
    public String getProjectName() {
        return mProjectName;
    }

    @Override
    public IPrefAccessor getProjectPrefAccessor() {
        // Each project has its own preference store named by its project name, e.g. project "demo"
        // uses "wlb_statistic_demo"; reportDbError writes into this store.
        return WlbSpUtils.getPrefAccessor(getContext(),
                "wlb_statistic_" + getProjectName());
    }

    @Override
    public int getVersionCode(int defValue) {
        // set user, high-priority
        int versionCode = mVersionCode;
        // Zero or negative means unset; setVersionCode enforces the same rule, so a stored code is
        // always positive.
        if (versionCode > 0) {
            return versionCode;
        }

        if (isMainProject()) {
            versionCode = WlbApkInfoUtils.getAppVersionCode(getContext(), defValue);
        } else {
            versionCode = defValue;
        }

        return versionCode;
    }

    @Override
    public String getVersionName(String defValue) {
        // set user, high-priority
        String versionName = mVersionName;
        if (!TextUtils.isEmpty(versionName)) {
            return versionName;
        }

        if (isMainProject()) {
            versionName = WlbApkInfoUtils.getAppVersionName(getContext(), defValue);
        } else {
            versionName = defValue;
        }

        return versionName;
    }

    @Override
    public boolean isMainProject() {
        return mIsMainProject;
    }

    @Override
    public WlbNetMonitor newNetMonitor() {
        return new WlbNetMonitor(this);
    }

    @Override
    public WlbPerformanceEvent newPerformanceEvent(WlbPerformanceType performanceType) {
        return WlbPerformanceEvent.newEvent(this, performanceType);
    }

    @Override
    public WlbPropEvent newPropEvent(String eventAlias) {
        // Uses the three-argument constructor and returns the event unsent; onEvent instead uses
        // the two-argument form and sends at once.
        return new WlbPropEvent(this, eventAlias, 1);
    }

    @Override
    public void onClickPosEvent(String eventType, View clickView, float touchRawX,
                                float touchRawY) {
        // An empty type, a missing view or a view of zero width or height is ignored before any
        // position is computed.
        if (TextUtils.isEmpty(eventType)
                || clickView == null
                || clickView.getWidth() <= 0
                || clickView.getHeight() <= 0) {
            return;
        }

        float[] clickPosition = WlbInfoUtils.getClickRelativePos(clickView,
                touchRawX, touchRawY);
        // The relative position must hold at least x and y; otherwise no event is recorded.
        if (clickPosition == null || clickPosition.length < 2) {
            return;
        }

        String versionName = getVersionName("unknown");
        String channel = getChannel("");
        IEvent event = EventFactory.createEventPosClick(eventType, clickPosition[0], clickPosition[1],
                versionName, channel);
        addEvent(event);
    }

    @Override
    public void onCustomEvent(JSONObject customData) {
        if (customData == null) {
            return;
        }

        IEvent event = EventFactory.createCustomEvent(customData);
        addEvent(event);
    }

    @Override
    public void onEvent(String eventId) {
        if (TextUtils.isEmpty(eventId)) {
            return;
        }

        new WlbPropEvent(this, eventId).send();
    }

    @Override
    public void onPageEnd(String activityName) {
        if (TextUtils.isEmpty(activityName)) {
            return;
        }

        mPageManager.onPageEnd(activityName);
    }

    @Override
    public void onPageStart(String activityName) {
        if (TextUtils.isEmpty(activityName)) {
            return;
        }

        mPageManager.onPageStart(activityName);
    }

    @Override
    public void onSdkLaunch() {
        // Launch-start events are recorded only for non-main projects. The current time serves as
        // both the event's string id and its timestamp.
        if (isMainProject()) {
            return;
        }

        long curTime = System.currentTimeMillis();
        IEvent event = EventFactory.createEventLaunchStart(String.valueOf(curTime), curTime,
                getChannel(""),
                getVersionName("unknown"));
        addEvent(event);
    }

    @Override
    public void onSdkProcess(boolean isToday) {
        // Process events are produced only in the main process.
        if (!WlbUtilities.isOnMainProcess(getContext())) {
            return;
        }

        String channel = getChannel("");
        String version = getVersionName("unknown");

        ProcessInfo processDurationInfo = ProcessHelper.getProcessDurationInfo();
        // A pending duration from an earlier record is sent first; zero means nothing is pending.
        // It is cleared before the event is added, so the same duration is not reported twice.
        if (processDurationInfo != null && processDurationInfo.duration != 0) {
            WlbLogger.t(TAG).d("onSdkThread: processDurationInfo: "
                    + processDurationInfo.toString() + ", isTodayReport:" + isToday);

            EventProcessData event = EventFactory.createEventProcessDuration(
                    processDurationInfo.pId,
                    processDurationInfo.pName,
                    processDurationInfo.pSessionId,
                    processDurationInfo.time,
                    processDurationInfo.duration,
                    channel,
                    version);

            ProcessHelper.clearProcessDurationInfo();
            addEvent(event);
        }

        ProcessInfo processInfo = ProcessInfo.getInstance();
        // When isToday is true, the shared ProcessInfo is reset to the current pid, process name
        // and time; otherwise only its time is refreshed, keeping the earlier pid, name and
        // session. The start event is then built from that shared instance.
        if (isToday) {
            processInfo.setInfo(android.os.Process.myPid(),
                    WlbUtilities.getCurProcessName(getContext()),
                    System.currentTimeMillis());
        } else {
            processInfo.setTime(System.currentTimeMillis());
        }
        WlbLogger.t(TAG).d("onSdkThread: processInfo: "
                + processInfo.toString() + ", isTodayReport:" + isToday);

        IEvent event = EventFactory.createEventProcessStart(processInfo.pId, processInfo.pName,
                processInfo.pSessionId, processInfo.time, channel, version, isToday);
        addEvent(event);
    }

    @Override
    public void onSelfDefinedEvent(JSONObject customData) {
        if (customData == null) {
            return;
        }

        IEvent event = EventFactory.createEventSelfDefined(customData);
        addEvent(event);
    }

    @Override
    public void reportDbError(Throwable dbException) {
        if (dbException == null) {
            return;
        }

        // Database errors are not dispatched; they are saved through DbErrorModel into this
        // project's preference store under the id "error_db".
        String errorMsg = formatError(dbException);
        String versionName = getVersionName("unknown");
        EventJsonData errorEvent = EventFactory.createEventError(
                "error_db", errorMsg, versionName, getChannel(""));

        DbErrorModel.saveDbError(getProjectPrefAccessor(), errorEvent);
    }

    @Override
    public void reportError(String eventId, String errorMsg) {
        if (TextUtils.isEmpty(errorMsg)) {
            return;
        }

        // An empty event id is replaced by a fixed id, so the error is still recorded.
        if (TextUtils.isEmpty(eventId)) {
            eventId = "unkown";
        }

        errorMsg = formatError(errorMsg);
        String versionName = getVersionName("unknown");
        IEvent event = EventFactory.createEventError(eventId, errorMsg, versionName,
                getChannel(""));
        addEvent(event);
    }

    @Override
    public void reportError(String eventId, Throwable error) {
        if (error == null) {
            return;
        }

        if (TextUtils.isEmpty(eventId)) {
            eventId = "unkown";
        }

        // The message is the throwable's stack trace, prefixed with the activity line by
        // formatError.
        String errorMsg = formatError(error);
        String versionName = getVersionName("unknown");
        IEvent event = EventFactory.createEventError(eventId, errorMsg, versionName,
                getChannel(""));
        addEvent(event);
    }

    @Override
    public void requestLocation(Context context) {
        // Uses the context passed in, not the client's own context.
        WlbLocationUtils.requestLocationOnce(context);
    }

    @Override
    public void sendNow() {
        mEventDispatcher.sendNow();
    }

    @Override
    @Deprecated
    public void setChannel(String channel) {
        // Empty values are ignored, so once a channel is set it cannot be cleared through this
        // method.
        if (TextUtils.isEmpty(channel)) {
            return;
        }

        mChannel = channel;
    }

    @Override
    public void setHeaderExtend(String headerExtend) {
        if (TextUtils.isEmpty(headerExtend)) {
            return;
        }

        mHeaderExtendStr = headerExtend;
    }

    @Override
    public void setLocation(double lng, double lat) {
        // Location, pass id, phone and tourist status go through static utilities rather than this
        // client's fields.
        WlbLocationUtils.setLocation(lng, lat);
    }

    @Override
    public void setPassId(String passId) {
        WlbProjectInfoUtils.setPassId(getContext(), passId);
    }

    @Override
    public void setPhone(String phone) {
        WlbProjectInfoUtils.setPhone(getContext(), phone);
    }

    @Override
    public void setTourist(boolean isTourist) {
        WlbProjectInfoUtils.setRegisterStatus(isTourist);
    }

    @Override
    public void setVersionCode(int versionCode) {
        // Non-positive codes are ignored, matching the check in getVersionCode.
        if (versionCode > 0) {
            mVersionCode = versionCode;
        }
    }

    @Override
    public void setVersionName(String versionName) {
        if (TextUtils.isEmpty(versionName)) {
            return;
        }
        mVersionName = versionName;
    }

    @Override
    public void startCommit() {
        // Does nothing until the SDK state reports ready; WlbClientManager.onReady calls this
        // again on every registered client.
        if (!SdkAppState.isReady()) {
            return;
        }

        mEventDispatcher.startCommit();
    }
}
