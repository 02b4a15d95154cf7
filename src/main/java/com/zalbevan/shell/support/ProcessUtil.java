/*
 * Tells whether the code runs in the app's main process by comparing the current process name with
 * the package name. On Android P and later the name comes from Application.getProcessName. On
 * older versions it comes from scanning ActivityManager's running processes for the current pid.
 */
package com.zalbevan.shell.support;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.util.List;

/**
 * 进程相关工具
 */
public class ProcessUtil {

    /**
     * 当前进程是否为应用主进程（进程名与包名相同）
     */
    public static boolean isMainProcess(Context context) {
        // A null context counts as not the main process.
        if (context == null) {
            return false;
        }
        return TextUtils.equals(context.getPackageName(), getProcessName(context));
    }

    private static String getProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service or process list makes getProcessName return null, which then compares
        // unequal to the package name.
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            // The entry whose pid matches this process is chosen. For example, a process named
            // with a ":remote" suffix makes isMainProcess return false.
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
