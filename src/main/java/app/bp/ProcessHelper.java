/*
 * Finds the current process name and caches it in a static field. It tries three sources in turn:
 * Application.getProcessName, a reflective call to ActivityThread.currentProcessName, and the
 * ActivityManager list of running processes. isMainProcess compares the cached name with the app's
 * main process name. isProcessRunning scans the running processes for a given name.
 */
package app.bp;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.brirotro.vitalsmonitor.MyApplication;

import java.lang.reflect.Method;
import java.util.List;

public class ProcessHelper {

    /**
     * Cache shared by all callers; a null or empty value means not yet resolved, so a failed
     * lookup is tried again on the next call.
     */
    private static String processName = null;

    /**
     * Each source runs only when the previous one gave null or empty, and the last source's result
     * is stored and returned even when it is null.
     */
    public static String getProcessName(Context context) {
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        processName = getProcessNameFromApplication();
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        processName = getCurrentProcessNameReflect();
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        processName = getProcessNameFromActivityManager(context);
        return processName;
    }

    /**
     * Matches this process's pid against the running-process list; a null context, a missing
     * service, a null list or no match all give null.
     */
    public static String getProcessNameFromActivityManager(Context context) {
        if (context == null) return null;
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager != null) {
            List<android.app.ActivityManager.RunningAppProcessInfo> runningAppProcesses = mActivityManager.getRunningAppProcesses();
            if (runningAppProcesses != null) {
                for (android.app.ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
                    if (appProcess.pid == pid) {
                        return appProcess.processName;
                    }
                }
            }
        }
        return null;
    }


    /**
     * Any failure, such as the class or method being absent or not accessible, is caught and
     * printed and gives null, and a non-String result also gives null.
     */
    public static String getCurrentProcessNameReflect() {
        try {
            // 通过反射调用 ActivityThread.currentProcessName()
            @SuppressLint("PrivateApi")
            Class activityThreadClass = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader());
            Method method = activityThreadClass.getDeclaredMethod("currentProcessName");
            method.setAccessible(true);
            Object result = method.invoke(null);
            if (result instanceof String) {
                return (String) result;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Application.getProcessName exists only from API level P, so earlier levels return null and
     * fall through to the other sources.
     */
    public static String getProcessNameFromApplication() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        } else {
            return null;
        }
    }

    /**
     * Uses equals on the cached name, so a name that could not be resolved counts as not the main
     * process.
     */
    public static boolean isMainProcess(Context context) {
        String processName = getProcessName(context);
        return "com.brirotro.vitalsmonitor".equals(processName);
    }

    /**
     * 查找同名进程：找到时返回 false，未找到时返回 true
     * @param processName 进程名
     * @return 未找到该进程时为 true
     */
    public static boolean isProcessRunning(String processName) {
        ActivityManager mActivityManager = (ActivityManager) MyApplication.Companion.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.processName.equals(processName)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Passes the full colon-suffixed process name, and the result follows the same convention as
     * isProcessRunning.
     */
    public static boolean isTransmissionProcessRunning() {
        return isProcessRunning("com.brirotro.vitalsmonitor:transmission");
    }
}
