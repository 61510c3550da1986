/*
 * Static logging facade. Every v, d, i, w, e, internal and log overload fills in defaults and
 * funnels into prepareLog. prepareLog drops entries below the logLevel threshold, merges the
 * message, the format arguments and the stack trace into one string, and hands it to doLog. doLog
 * stamps a LogInfo with the calling thread and time, queues it on a serialized PublishSubject for
 * logcat and, when both allowWriteToFile and the per-call flag allow it, passes it to
 * LogFileManager. Until init subscribes that subject on a single background thread, entries queued
 * for logcat are dropped.
 */
package com.brirotro.sdk.common.utils.log;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.schedulers.SingleScheduler;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Keep;

import java.io.PrintWriter;
import java.io.StringWriter;


@Keep
public class LogUtils {
    /**
     * Tag used by the overloads that take none, and the tag of every logcat line until init sets
     * another.
     */
    private static final String DEFAULT_TAG = "LogUtils";
    private static final String DEFAULT_DIR = "log";
    /**
     * Holds the application context derived from whatever context init receives, so this static
     * field does not keep an Activity alive.
     */
    protected static Context mContext;
    /**
     * Class-wide tag: tag-less overloads pass it as the entry tag, and doPrintLogtcat prints every
     * line under it whatever tag the entry carries.
     */
    protected static String tag = DEFAULT_TAG;
    /**
     * Threshold read by isLoggable on every entry, so openLog, closeLog and setLogLevel affect the
     * very next call.
     */
    protected static LogLevel logLevel = LogLevel.NOTHING;
    /**
     * Global switch checked in doLog before the per-call saveToFile flag; false stops every file
     * write but leaves logcat output alone.
     */
    private static boolean allowWriteToFile = true;

    protected static void init(Context context) {
        init(context, DEFAULT_TAG, DEFAULT_DIR);
    }

    protected static void init(Context context, String dir) {
        init(context, DEFAULT_TAG, dir);
    }

    protected static void init(Context context, String tag, String dir) {
        // 50 * 1024 * 1024 = 52,428,800, passed on as maxLen.
        int DEFAULT_BUFFER_SIZE = 50 * 1024 * 1024;//50MB
        // 24 * 60 * 60 * 30 = 2,592,000, the number of seconds in thirty days, passed on as the
        // time argument.
        long DEFAULT_MAX_TIME = 24 * 60 * 60 * 30;//30Days
        int DEFAULT_MAX_FILE = 50;
        init(context, tag, dir, DEFAULT_BUFFER_SIZE, DEFAULT_MAX_FILE, DEFAULT_MAX_TIME);
    }

    /**
     * Only the consumer registered at the end of this method prints to logcat. Calling init again
     * stores the new tag; the registration is made only on the first call.
     */
    protected static void init(Context context, String tag, String dir, int maxLen, int maxFiles, long time) {
        mContext = context.getApplicationContext();
        LogUtils.tag = tag;
        // The file settings are forwarded on every call, including repeat calls that skip the
        // subscription below, and LogFileManager receives the context as given rather than the
        // application context.
        LogFileManager.getInstance().init(context, dir, maxLen, maxFiles, time);
        // entries queued by printToLogcat are printed here
        if (logcatSubscription != null) {
            return;
        }
        // SingleScheduler runs accept on one dedicated thread, so entries reach logcat in the
        // order they were queued and callers never run the Log calls themselves.
        logcatSubscription = subject.observeOn(new SingleScheduler()).subscribe(new Consumer<LogInfo>() {
            @Override
            public void accept(LogInfo info) throws Exception {
                doPrintLogtcat(info);
            }
        });
    }

    public static void openLog() {
        logLevel = LogLevel.VERBOSE;
    }

    public static void allowWriteToFile(boolean allow) {
        allowWriteToFile = allow;
    }

    public static void closeLog() {
        logLevel = LogLevel.NOTHING;
    }

    public static void setLogLevel(LogLevel level) {
        logLevel = level;
    }

    public static void clearLog() {
        LogFileManager.getInstance().clearLog();
    }

    public static void setLogEnable(LogInfo.LogType type, boolean enable) {
        LogFileManager.getInstance().setLogEnable(type, enable);
    }

    /**
     * An entry passes when its level's value is at least the threshold's value; with a threshold
     * of value 3, an entry of value 2 is dropped and one of value 3 is kept. Only the two levels
     * decide; the tag does not.
     */
    protected static boolean isLoggable(String tag, LogLevel priority) {
        if (priority.value() >= logLevel.value()) {
            return true;
        }
        return false;
    }

    /**
     * Serialized because doLog may run on any thread, and a plain PublishSubject must not receive
     * onNext from two threads at once; a PublishSubject keeps nothing for late subscribers.
     */
    private static Subject<LogInfo> subject = PublishSubject.<LogInfo>create().toSerialized();
    /**
     * Set once init has subscribed; init checks it so a second call does not add a second printer.
     */
    private static Disposable logcatSubscription;

    /**
     * Returns as soon as the entry is queued; the Log call happens later on the SingleScheduler
     * thread.
     */
    protected static void printToLogcat(LogInfo info) {
        subject.onNext(info);
    }

    /**
     * Runs on the SingleScheduler thread and reads the static tag at print time, so an init that
     * changes the tag also affects entries still queued. INTERNAL prints at warn level, and a
     * level without a case, such as NOTHING, prints nothing.
     */
    private static void doPrintLogtcat(LogInfo info) {
        String text = info.getInfo();
        switch (info.priority) {
            case VERBOSE:
                Log.v(tag, text);
                break;
            case DEBUG:
                Log.d(tag, text);
                break;
            case WARN:
                Log.w(tag, text);
                break;
            case INFO:
                Log.i(tag, text);
                break;
            case ERROR:
                Log.e(tag, text);
                break;
            case ASSERT:
                Log.wtf(tag, text);
                break;
            case INTERNAL:
                Log.w(tag, text);
                break;
        }
    }

    protected static void writeToFile(LogInfo.LogType type, LogInfo info, boolean append) {
        LogFileManager.getInstance().writeLogToFile(type, info, append);
    }

    // delegates without the append flag
    protected static void doLog(LogInfo.LogType type, boolean saveToFile, boolean printToLogcat, LogLevel priority,
                                String tag, boolean append, String message) {
        doLog(type, saveToFile, printToLogcat, tag, priority, false, message);
    }

    /**
     * The only doLog overload that builds and dispatches an entry; note it takes the tag before
     * the priority.
     */
    protected static void doLog(LogInfo.LogType type, boolean saveToFile, boolean printToLogcat, String tag,
                                LogLevel priority, boolean append, String message) {
        // Thread and time are captured here on the caller's thread, so they reflect the call, not
        // when logcat or the file writer handles the entry.
        LogInfo info = new LogInfo();
        info.priority = priority;
        info.tag = tag;
        info.message = message;
        info.threadInfo = Thread.currentThread().toString();
        info.timeStamp = System.currentTimeMillis();

        // The same LogInfo object goes to the logcat queue and to the file writer.
        if (printToLogcat) {
            printToLogcat(info);
        }
        if (allowWriteToFile) {
            if (saveToFile) {
                writeToFile(type, info, append);
            }
        }
    }

    /**
     * Uses the default locale, so "%.1f" with 1.5 can give "1.5" or "1,5"; a pattern that does not
     * match its arguments throws IllegalFormatException out of the logging call.
     */
    protected static String formatMessage(String message, Object[] args) {
        return String.format(message, args);
    }

    /**
     * printStackTrace also writes the cause chain and any suppressed exceptions, so the result can
     * span many lines; the writer starts at 256 characters and grows. tr must not be null, which
     * prepareLog checks before calling.
     */
    public static String getStackTraceString(Throwable tr) {
        StringWriter sw = new StringWriter(256);
        PrintWriter pw = new PrintWriter(sw, false);
        tr.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    /**
     * Shared path for every overload. The level check comes first so that filtered entries skip
     * formatting and stack-trace rendering.
     */
    protected static void prepareLog(boolean saveToFile, boolean printToLogcat, String tag, LogLevel priority,
                                     LogInfo.LogType type, Throwable tr, boolean append, String msg, Object... args) {
        if (!isLoggable(tag, priority)) {
            return;
        }
        // An empty message counts as none: "" with no throwable logs nothing, and "" with a
        // throwable logs the stack trace alone, with no leading newline.
        if (msg != null && msg.length() == 0) {
            msg = null;
        }
        if (msg == null) {
            if (tr == null) {
                //什么也不可以做
                return;
            }
            // Entries without a message carry only the stack trace; any format arguments are
            // ignored on this path.
            msg = getStackTraceString(tr);
        } else {
            // Formatting runs only when arguments are present, so a lone "100%" passes through
            // unchanged while "%d%%" with 5 becomes "5%". With a throwable, "x=%d", {3} and an
            // IOException give "x=3", a newline, then the trace.
            if (args != null && args.length > 0) {
                msg = formatMessage(msg, args);
            }
            if (tr != null) {
                msg += "\n" + getStackTraceString(tr);
            }
        }
        // append is forwarded exactly as the caller gave it.
        doLog(type, saveToFile, printToLogcat, tag, priority, append, msg);
    }

    /**
     * A throwaway Throwable records the current call stack; its top frame is this method.
     */
    public static void printStacktraceString() {
        VitalLog.printD(getStackTraceString(new Throwable()));
    }

    public static void writeStackTraceString() {
        // Logs the current stack at DEBUG under the class-wide tag, to logcat and to file, with
        // append false; logLevel filters it like any other DEBUG entry.
        d(getStackTraceString(new Throwable()));
    }

    /**
     * The flags arrive as append, saveToFile, showInConsole, but prepareLog takes saveToFile and
     * printToLogcat first and append after the throwable; keep this reordering when adding
     * overloads.
     */
    public static void log(boolean append, boolean saveToFile, boolean showInConsole, String tag, LogLevel priority, LogInfo.LogType type, Throwable tr, String msg, Object... args) {
        prepareLog(saveToFile, showInConsole, tag, priority, type, tr, append, msg, args);
    }

    /**
     * Every protected log shortcut below saves to file, passes append true and defaults to VERBOSE
     * unless a level is given, unlike the v, d, i, w and e methods, which default append to false.
     */
    protected static void log(boolean showInConsole, String msg, Object... args) {
        log(true, true, showInConsole, tag, LogLevel.VERBOSE, LogInfo.LogType.SDK, null, msg, args);
    }

    protected static void log(Throwable tr) {
        log(true, true, true, tag, LogLevel.VERBOSE, LogInfo.LogType.SDK, tr, null, (Object[]) null);
    }

    protected static void log(boolean showInConsole, Throwable tr) {
        log(true, true, showInConsole, tag, LogLevel.VERBOSE, LogInfo.LogType.SDK, tr, null, (Object[]) null);
    }

    protected static void log(Throwable tr, String msg, Object... args) {
        log(true, true, true, tag, LogLevel.VERBOSE, LogInfo.LogType.SDK, tr, msg, args);
    }

    protected static void log(boolean showInConsole, Throwable tr, String msg, Object... args) {
        log(true, true, showInConsole, tag, LogLevel.VERBOSE, LogInfo.LogType.SDK, tr, msg, args);
    }

    /**
     * Calls prepareLog directly with the same defaults the neighbouring shortcuts pass through
     * log.
     */
    protected static void log(LogInfo.LogType type, String msg, Object... args) {
        prepareLog(true, true, tag, LogLevel.VERBOSE, type, null, true, msg, args);
    }

    protected static void log(boolean showInConsole, LogInfo.LogType type, String msg, Object... args) {
        log(true, true, showInConsole, tag, LogLevel.VERBOSE, type, null, msg, args);
    }

    protected static void log(LogInfo.LogType type, Throwable tr) {
        prepareLog(true, true, tag, LogLevel.VERBOSE, type, tr, true, null, (Object[]) null);
    }

    protected static void log(boolean showInConsole, LogInfo.LogType type, Throwable tr) {
        log(true, true, showInConsole, tag, LogLevel.VERBOSE, type, tr, null, (Object[]) null);
    }

    protected static void log(LogInfo.LogType type, Throwable tr, String msg, Object... args) {
        prepareLog(true, true, tag, LogLevel.VERBOSE, type, tr, true, msg, args);
    }

    protected static void log(boolean showInConsole, LogInfo.LogType type, Throwable tr, String msg, Object... args) {
        log(true, true, showInConsole, tag, LogLevel.VERBOSE, type, tr, msg, args);
    }

    protected static void log(LogLevel priority, LogInfo.LogType type, String msg, Object... args) {
        log(true, true, true, tag, priority, type, null, msg, args);
    }

    protected static void log(boolean showInConsole, LogLevel priority, LogInfo.LogType type, String msg, Object... args) {
        log(true, true, showInConsole, tag, priority, type, null, msg, args);
    }

    protected static void log(LogLevel priority, LogInfo.LogType type, Throwable tr) {
        log(true, true, true, tag, priority, type, tr, null, (Object[]) null);
    }

    protected static void log(boolean showInConsole, LogLevel priority, LogInfo.LogType type, Throwable tr) {
        log(true, true, showInConsole, tag, priority, type, tr, null, (Object[]) null);
    }

    protected static void log(LogLevel priority, LogInfo.LogType type, Throwable tr, String msg, Object... args) {
        log(true, true, true, tag, priority, type, tr, msg, args);
    }

    protected static void log(boolean showInConsole, LogLevel priority, LogInfo.LogType type, Throwable tr, String msg, Object... args) {
        log(true, true, showInConsole, tag, priority, type, tr, msg, args);
    }

    /**
     * The tag given here only becomes the entry's tag; logcat still prints under the class-wide
     * tag.
     */
    protected static void log(String tag, LogLevel priority, LogInfo.LogType type, String msg, Object... args) {
        log(true, true, true, tag, priority, type, null, msg, args);
    }

    protected static void log(boolean showInConsole, String tag, LogLevel priority, LogInfo.LogType type, String msg, Object... args) {
        log(true, true, showInConsole, tag, priority, type, null, msg, args);
    }

    protected static void log(String tag, LogLevel priority, LogInfo.LogType type, Throwable tr) {
        log(true, true, true, tag, priority, type, tr, null, (Object[]) null);
    }

    protected static void log(boolean showInConsole, String tag, LogLevel priority, LogInfo.LogType type, Throwable tr) {
        log(true, true, showInConsole, tag, priority, type, tr, null, (Object[]) null);
    }

    protected static void log(String tag, LogLevel priority, LogInfo.LogType type, Throwable tr, String msg, Object... args) {
        log(true, true, true, tag, priority, type, tr, msg, args);
    }

    protected static void log(boolean showInConsole, String tag, LogLevel priority, LogInfo.LogType type, Throwable tr, String msg, Object... args) {
        log(true, true, showInConsole, tag, priority, type, tr, msg, args);
    }

    /*VERBOSE level*/

    public static void v(boolean append, boolean saveToFile, boolean showInConsole, String tag, LogInfo.LogType type, Throwable tr, String msg, Object... args) {
        // Most general VERBOSE form; the shorter v overloads reach log through the variant below
        // that fixes the type to SDK.
        log(append, saveToFile, showInConsole, tag, LogLevel.VERBOSE, type, tr, msg, args);
    }

    /**
     * Same as the next overload with append false.
     */
    public static void v(boolean saveToFile, boolean showInConsole, String tag, Throwable tr, String msg, Object... args) {
        log(false, saveToFile, showInConsole, tag, LogLevel.VERBOSE, LogInfo.LogType.SDK, tr, msg, args);
    }

    public static void v(boolean append, boolean saveToFile, boolean showInConsole, String tag, Throwable tr, String msg, Object... args) {
        log(append, saveToFile, showInConsole, tag, LogLevel.VERBOSE, LogInfo.LogType.SDK, tr, msg, args);
    }

    public static void v(boolean append, String msg, Object... args) {
        v(append, true, true, tag, null, msg, args);
    }


    /**
     * Uses the class-wide tag. A call such as v(text, throwable) binds to v(String tag, Throwable)
     * instead, so the text becomes the tag and the entry holds only the stack trace.
     */
    public static void v(String msg, Object... args) {
        v(false, true, true, tag, null, msg, args);
    }

    public static void v(Throwable throwable, String msg, Object... args) {
        v(false, true, true, tag, throwable, msg, args);
    }

    public static void v(Throwable throwable, boolean append, String msg, Object... args) {
        v(append, true, true, tag, throwable, msg, args);
    }

    /**
     * With no message only the stack trace is logged; a null throwable here logs nothing.
     */
    public static void v(String tag, Throwable throwable) {
        v(false, true, true, tag, throwable, null);
    }

    public static void v(Throwable throwable) {
        v(false, true, true, tag, throwable, null);
    }

    public static void v(Throwable throwable, boolean append) {
        v(append, true, true, tag, throwable, null);
    }

    /**
     * Calls with two strings land here rather than in v(String msg, Object...), so v("a", "b")
     * logs message "b" with entry tag "a".
     */
    public static void v(String tag, String msg, Object... args) {
        v(false, true, true, tag, null, msg, args);
    }

    public static void v(String tag, Throwable throwable, String msg, Object... args) {
        v(false, true, true, tag, throwable, msg, args);
    }

    public static void v(String tag, Throwable throwable, boolean append) {
        v(append, true, true, tag, throwable, null);
    }

    public static void v(String tag, boolean append, String msg, Object... args) {
        v(append, true, true, tag, null, msg, args);
    }

    public static void v(String tag, Throwable throwable, boolean append, String msg, Object... args) {
        v(append, true, true, tag, throwable, msg, args);
    }


    /*DEBUG level*/
    public static void d(boolean saveToFile, boolean showLogcat, String tag, Throwable tr, String msg, Object... args) {
        // Same as the full form below with append false and type SDK.
        d(false, saveToFile, showLogcat, tag, tr, msg, args);
    }

    /**
     * Two strings bind here, so the first string is the tag, not a format pattern.
     */
    public static void d(String tag, String msg, Object... args) {
        d(false, true, true, tag, null, msg, args);
    }

    /**
     * Stack trace only, under the class-wide tag, with append false.
     */
    public static void d(Throwable tr) {
        d(false, true, true, tag, tr, null);
    }

    public static void d(String msg, Object... args) {
        d(false, true, true, tag, null, msg, args);
    }

    public static void d(Throwable tr, String msg, Object... args) {
        d(false, true, true, tag, tr, msg, args);
    }

    public static void d(String tag, Throwable tr, String msg, Object... args) {
        d(false, true, true, tag, tr, msg, args);
    }

    /**
     * d(text, throwable) binds here rather than to d(String msg, Object...), so the text becomes
     * the tag.
     */
    public static void d(String tag, Throwable tr) {
        d(false, true, true, tag, tr, null);
    }

    public static void d(boolean append, String msg, Object... args) {
        d(append, true, true, tag, null, msg, args);
    }

    public static void d(boolean append, Throwable tr) {
        d(append, true, true, tag, tr, null);
    }

    public static void d(boolean append, Throwable tr, String msg, Object... args) {
        d(append, true, true, tag, tr, msg, args);
    }

    public static void d(boolean append, String tagStr, Throwable tr) {
        d(append, true, true, tagStr, tr, null);
    }

    public static void d(boolean append, String tag, String msg, Object... args) {
        d(append, true, true, tag, null, msg, args);
    }

    public static void d(boolean append, String tag, Throwable tr, String msg, Object... args) {
        d(append, true, true, tag, tr, msg, args);
    }

    /**
     * Fixes the type to SDK for the d overloads above.
     */
    public static void d(boolean append, boolean saveToFile, boolean showLogcat, String tag, Throwable tr, String msg, Object... args) {
        d(append, saveToFile, showLogcat, tag, LogInfo.LogType.SDK, tr, msg, args);
    }


    /**
     * Every d overload reaches log through here, at DEBUG.
     */
    public static void d(boolean append, boolean saveToFile, boolean showInConsole, String tag, LogInfo.LogType type, Throwable tr, String msg, Object... args) {
        log(append, saveToFile, showInConsole, tag, LogLevel.DEBUG, type, tr, msg, args);
    }


    /*INFO level*/

    public static void i(boolean append, boolean saveToFile, boolean showInConsole, String tag, LogInfo.LogType type, Throwable tr, String msg, Object... args) {
        // Every i overload ends here, at INFO.
        log(append, saveToFile, showInConsole, tag, LogLevel.INFO, type, tr, msg, args);
    }

    public static void i(boolean saveToFile, boolean showInConsole, String tag, Throwable tr, String msg, Object... args) {
        log(false, saveToFile, showInConsole, tag, LogLevel.INFO, LogInfo.LogType.SDK, tr, msg, args);
    }

    public static void i(boolean append, boolean saveToFile, boolean showInConsole, String tag, Throwable tr, String msg, Object... args) {
        log(append, saveToFile, showInConsole, tag, LogLevel.INFO, LogInfo.LogType.SDK, tr, msg, args);
    }

    /**
     * Class-wide tag, append false, with file and logcat both on.
     */
    public static void i(String msg, Object... args) {
        i(false, true, true, tag, null, msg, args);
    }


    public static void i(boolean append, String msg, Object... args) {
        i(append, true, true, tag, null, msg, args);
    }

    public static void i(Throwable throwable) {
        i(false, true, true, tag, throwable, null);
    }

    public static void i(boolean append, Throwable throwable) {
        i(append, true, true, tag, throwable, null);
    }

    public static void i(Throwable throwable, String msg, Object... args) {
        i(false, true, true, tag, throwable, msg, args);
    }

    public static void i(boolean append, Throwable throwable, String msg, Object... args) {
        i(append, true, true, tag, throwable, msg, args);
    }

    public static void i(String tag, String msg, Object... args) {
        i(false, true, true, tag, null, msg, args);
    }

    public static void i(String tag, Throwable throwable, String msg, Object... args) {
        i(false, true, true, tag, throwable, msg, args);
    }

    /**
     * i(text, throwable) binds here, so the text becomes the tag and the entry holds just the
     * stack trace.
     */
    public static void i(String tag, Throwable throwable) {
        i(false, true, true, tag, throwable, null);
    }

    public static void i(boolean append, String tag, String msg, Object... args) {
        i(append, true, true, tag, null, msg, args);
    }

    public static void i(boolean append, String tag, Throwable throwable, String msg, Object... args) {
        i(append, true, true, tag, throwable, msg, args);
    }

    public static void i(boolean append, String tag, Throwable throwable) {
        i(append, true, true, tag, throwable, null);
    }


    /*WARN level*/
    public static void w(boolean append, boolean saveToFile, boolean showInConsole, String tag, LogInfo.LogType type, Throwable tr, String msg, Object... args) {
        // Every w overload ends here, at WARN.
        log(append, saveToFile, showInConsole, tag, LogLevel.WARN, type, tr, msg, args);
    }

    public static void w(boolean saveToFile, boolean showInConsole, String tag, Throwable tr, String msg, Object... args) {
        log(false, saveToFile, showInConsole, tag, LogLevel.WARN, LogInfo.LogType.SDK, tr, msg, args);
    }

    public static void w(boolean append, boolean saveToFile, boolean showInConsole, String tag, Throwable tr, String msg, Object... args) {
        log(append, saveToFile, showInConsole, tag, LogLevel.WARN, LogInfo.LogType.SDK, tr, msg, args);
    }


    public static void w(String msg, Object... args) {
        w(false, true, true, tag, null, msg, args);
    }

    public static void w(Throwable throwable, String msg, Object... args) {
        w(false, true, true, tag, throwable, msg, args);
    }

    public static void w(boolean append, String msg, Object... args) {
        w(append, true, true, tag, null, msg, args);
    }

    public static void w(boolean append, Throwable throwable, String msg, Object... args) {
        w(append, true, true, tag, throwable, msg, args);
    }

    public static void w(Throwable throwable) {
        w(false, true, true, tag, throwable, null);
    }

    public static void w(boolean append, Throwable throwable) {
        w(append, true, true, tag, throwable, null);
    }

    public static void w(boolean append, String tag, String msg, Object... args) {
        w(append, true, true, tag, null, msg, args);
    }

    public static void w(boolean append, String tag, Throwable throwable, String msg, Object... args) {
        w(append, true, true, tag, throwable, msg, args);
    }

    /**
     * w(text, throwable) binds here, so the text becomes the tag rather than the message.
     */
    public static void w(String tag, Throwable throwable) {
        w(false, true, true, tag, throwable, null);
    }

    public static void w(boolean append, String tag, Throwable throwable) {
        w(append, true, true, tag, throwable, null);
    }

    public static void w(String tag, String msg, Object... args) {
        w(false, true, true, tag, null, msg, args);
    }

    public static void w(String tag, Throwable throwable, String msg, Object... args) {
        w(false, true, true, tag, throwable, msg, args);
    }

    /*ERROR level*/

    public static void e(boolean append, boolean saveToFile, boolean showInConsole, String tag, LogInfo.LogType type, Throwable tr, String msg, Object... args) {
        // Most general ERROR form; the shorter e overloads reach log either through here, through
        // the SDK variants below, or by calling log directly with the same defaults.
        log(append, saveToFile, showInConsole, tag, LogLevel.ERROR, type, tr, msg, args);
    }

    public static void e(boolean saveToFile, boolean showInConsole, String tag, Throwable tr, String msg, Object... args) {
        log(false, saveToFile, showInConsole, tag, LogLevel.ERROR, LogInfo.LogType.SDK, tr, msg, args);
    }

    public static void e(boolean append, boolean saveToFile, boolean showInConsole, String tag, Throwable tr, String msg, Object... args) {
        log(append, saveToFile, showInConsole, tag, LogLevel.ERROR, LogInfo.LogType.SDK, tr, msg, args);
    }

    public static void e(String tag, String msg, Object... args) {
        e(false, true, true, tag, null, msg, args);
    }

    public static void e(String msg, Object... args) {
        e(false, true, true, tag, null, msg, args);
    }

    public static void e(Throwable throwable, String msg, Object... args) {
        log(false, true, true, tag, LogLevel.ERROR, LogInfo.LogType.SDK, throwable, msg, args);
    }

    /**
     * Stack trace only, under the class-wide tag, with append false.
     */
    public static void e(Throwable throwable) {
        log(false, true, true, tag, LogLevel.ERROR, LogInfo.LogType.SDK, throwable, null, (Object[]) null);
    }

    public static void e(boolean append, Throwable throwable) {
        log(append, true, true, tag, LogLevel.ERROR, LogInfo.LogType.SDK, throwable, null, (Object[]) null);
    }

    public static void e(boolean append, String msg, Object... args) {
        e(append, true, true, tag, null, msg, args);
    }

    public static void e(boolean append, Throwable throwable, String msg, Object... args) {
        log(append, true, true, tag, LogLevel.ERROR, LogInfo.LogType.SDK, throwable, msg, args);
    }

    public static void e(String tag, Throwable throwable, String msg, Object... args) {
        log(false, true, true, tag, LogLevel.ERROR, LogInfo.LogType.SDK, throwable, msg, args);
    }

    /**
     * e(text, throwable) binds here, so the text becomes the tag and only the stack trace is
     * logged.
     */
    public static void e(String tag, Throwable throwable) {
        log(false, true, true, tag, LogLevel.ERROR, LogInfo.LogType.SDK, throwable, null, (Object[]) null);
    }

    public static void e(boolean append, String tag, String msg, Object... args) {
        e(append, true, true, tag, null, msg, args);
    }

    public static void e(boolean append, String tag, Throwable throwable, String msg, Object... args) {
        e(append, true, true, tag, throwable, msg, args);
    }

    public static void e(boolean append, String tag, Throwable throwable) {
        e(append, true, true, tag, throwable, null);
    }

    /*INTERNAL level*/
    public static void internal(boolean saveToFile, boolean showInConsole, String tag, LogInfo.LogType type, Throwable tr, String msg, Object... args) {
        // INTERNAL entries always pass append true, unlike the other levels, and doPrintLogtcat
        // prints them at warn level.
        log(true, saveToFile, showInConsole, tag, LogLevel.INTERNAL, type, tr, msg, args);
    }

    public static void internal(boolean saveToFile, boolean showLog, String tag, Throwable throwable, String msg, Object... args) {
        log(true, saveToFile, showLog, tag, LogLevel.INTERNAL, LogInfo.LogType.SDK, throwable, msg, args);
    }

    /**
     * File and logcat both on, under the class-wide tag.
     */
    public static void internal(String msg, Object... args) {
        internal(true, true, tag, null, msg, args);
    }

    public static void internal(String tag, String msg, Object... args) {
        internal(true, true, tag, null, msg, args);
    }

    public static void internal(Throwable throwable, String msg, Object... args) {
        internal(true, true, tag, throwable, msg, args);
    }

    public static void internal(String tag, Throwable throwable, String msg, Object... args) {
        internal(true, true, tag, throwable, msg, args);
    }

    /**
     * With no message only the stack trace is logged; a null throwable logs nothing.
     */
    public static void internal(Throwable throwable) {
        internal(true, true, tag, throwable, null);
    }

    /**
     * internal(text, throwable) binds here rather than to internal(String msg, Object...), so the
     * text becomes the tag.
     */
    public static void internal(String tag, Throwable throwable) {
        internal(true, true, tag, throwable, null);
    }
}
