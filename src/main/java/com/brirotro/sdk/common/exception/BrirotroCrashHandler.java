package com.brirotro.sdk.common.exception;

import android.content.Context;
import android.os.Build;

import com.brirotro.sdk.common.utils.FileUtils;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.utils.DateFormat;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Writes an uncaught exception, with the phone's build data and the extras put here (SDK
 * version, patch firmware, ...), to a crash file under the SDK's log folder, then hands the
 * exception on to the handler that was installed before.
 */
public class BrirotroCrashHandler implements Thread.UncaughtExceptionHandler {
    private static final BrirotroCrashHandler INSTANCE = new BrirotroCrashHandler();

    private final Map<String, Object> extras = new ConcurrentHashMap<>();
    private Thread.UncaughtExceptionHandler previous;
    private Context context;

    public static BrirotroCrashHandler getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        this.context = context.getApplicationContext();
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    public void putExtra(String key, Object value) {
        if (key != null && value != null) {
            extras.put(key, value);
        }
    }

    /**
     * The phone's build data and the extras, one "key = value" a line.
     */
    public String collectDeviceInfoString() {
        StringBuilder sb = new StringBuilder();
        sb.append("brand = ").append(Build.BRAND).append('\n')
                .append("model = ").append(Build.MODEL).append('\n')
                .append("sdkInt = ").append(Build.VERSION.SDK_INT).append('\n')
                .append("release = ").append(Build.VERSION.RELEASE).append('\n');
        for (Map.Entry<String, Object> entry : extras.entrySet()) {
            sb.append(entry.getKey()).append(" = ").append(entry.getValue()).append('\n');
        }
        return sb.toString();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            if (context != null) {
                long now = System.currentTimeMillis();
                File file = new File(FileUtils.logPath(context), "crash_" + DateFormat.format(now, "yyyyMMdd_HHmmss") + ".txt");
                FileUtils.writeFile(file.getAbsolutePath(), collectDeviceInfoString() + "thread = " + thread.getName()
                        + '\n' + LogUtils.getStackTraceString(throwable), false);
            }
        } catch (Throwable ignored) {
            // the crash is handed on below whatever happens here
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
