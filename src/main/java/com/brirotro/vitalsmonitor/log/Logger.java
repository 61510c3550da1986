/*
 * Static logging front end. Each call is filtered by level, turned into text with optional format
 * arguments and a stack trace, wrapped in a LogRecord, and sent to the Android console, the file
 * log, or both. Console output goes through a serialized subject that the three-argument init
 * subscribes on the io scheduler. A PublishSubject keeps no backlog, so records emitted before
 * that subscription never reach the console. File output goes to the FileLogger singleton and is
 * queued unless sync is requested. minLevel starts at NOTHING, so only INTERNAL and NOTHING pass
 * until enableAll raises it.
 */
package com.brirotro.vitalsmonitor.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class Logger {

    /**
     * When false, records still reach the console but skip the file log.
     */
    private static boolean enabled = true;

    /**
     * Serialized so that onNext can be called from any thread.
     */
    private static Subject<LogRecord> subject = PublishSubject.<LogRecord>create().toSerialized();

    /**
     * Used as the console tag in print and as the record tag for overloads that take no tag.
     */
    protected static String tag = "appLoger";

    protected static Context appContext;

    protected static LogLevel minLevel = LogLevel.NOTHING;

    static void dispatch(LogRecord record) {
        print(record);
    }

    @SuppressLint("CheckResult")
    protected static void init(Context context, String tag, String logFolder) {
        Logger.appContext = context.getApplicationContext();
        Logger.tag = tag;
        FileLogger.getInstance().init(context, logFolder, 50 * 1024 * 1024, 20);

        subject.observeOn(Schedulers.io()).subscribe(new Consumer<LogRecord>() {
            @Override
            public void accept(LogRecord value) throws Exception {
                Logger.dispatch(value);
            }
        });
    }

    /**
     * Passes levels whose number is at most minLevel's; the tag is ignored. With ALL (8) every
     * level passes, and with NOTHING (1) DEBUG (3) is dropped.
     */
    protected static boolean isLoggable(String tag, LogLevel level) {
        return level.value() <= minLevel.value();
    }

    public static void reset() {
        // Restores the starting filter, under which only INTERNAL and NOTHING pass.
        minLevel = LogLevel.NOTHING;
    }

    protected static void emit(LogRecord record) {
        subject.onNext(record);
    }

    public static void enableAll() {
        minLevel = LogLevel.ALL;
    }

    /**
     * Lets every level pass; the file log is set up by {@code AppLogUtil.init(context)}.
     */
    public static void init() {
        enableAll();
    }

    public static void d(String tag, String message) {
        log(tag, LogLevel.DEBUG, null, message);
    }

    public static void e(String tag, String message) {
        log(tag, LogLevel.ERROR, null, message);
    }

    public static void log(String tag, String message) {
        log(tag, LogLevel.DEBUG, null, message);
    }

    public static void debug(String tag, String message, final Object... messageArgs) {
        log(tag, LogLevel.DEBUG, null, message, messageArgs);
    }

    public static void debug(String tag, Throwable ex) {
        log(tag, LogLevel.DEBUG, ex, null);
    }

    public static void debug(String message, final Object... messageArgs) {
        log(Logger.tag, LogLevel.DEBUG, null, message, messageArgs);
    }

    public static void error(String tag, String message, final Object... messageArgs) {
        log(tag, LogLevel.ERROR, null, message, messageArgs);
    }

    public static void error(String message, final Object... messageArgs) {
        log(Logger.tag, LogLevel.ERROR, null, message, messageArgs);
    }

    public static void error(Throwable ex) {
        log(Logger.tag, LogLevel.ERROR, ex, null);
    }

    protected static void emitRecord(boolean enableFileLogger, boolean enableConsoleLogger, String tag, LogLevel type, boolean sync, String out) {
        // Timestamp and thread are captured here on the calling thread, before any queuing.
        LogRecord record = new LogRecord();
        record.level = type;
        record.tag = tag;
        record.message = out;
        record.thread = Thread.currentThread().toString();
        record.timestamp = System.currentTimeMillis();
        if(enableConsoleLogger) Logger.emit(record);
        if(enabled&&enableFileLogger) Logger.writeToFileLog(record, sync);
    }

    public static void error(String tag, Throwable ex) {
        log(tag, LogLevel.ERROR, ex, null);
    }

    public static void info(String tag, String message, final Object... messageArgs) {
        log(tag, LogLevel.INFO, null, message, messageArgs);
    }

    /**
     * Renders the full printStackTrace output, including causes, into a string.
     */
    public static String stackTraceToString(Throwable ex) {
        final StringWriter sW = new StringWriter(256);
        final PrintWriter pW = new PrintWriter(sW, false);
        ex.printStackTrace(pW);
        pW.flush();
        return sW.toString();
    }

    /**
     * Default path: both outputs on, and the file write is asynchronous.
     */
    public static void log(String tag, LogLevel level, Throwable ex, String message, final Object... messageArgs) {
        logFull(true, true, tag, level, ex, false, message, messageArgs);
    }

    public static void logFull(boolean writeFileLog, boolean console, String tag, LogLevel level, Throwable ex, boolean sync, String message, final Object... messageArgs) {
        logInternal(writeFileLog, console, tag, level, ex, sync, message, messageArgs);
    }

    protected static String formatMessage(String message, final Object[] messageArgs) {
        // Plain String.format with the default locale, so ("x=%d", 5) gives x=5. Specifiers that
        // do not match the arguments throw IllegalFormatException to the caller.
        return String.format(message, messageArgs);
    }

    public static void verbose(String tag, String message, final Object... messageArgs) {
        log(tag, LogLevel.VERBOSE, null, message, messageArgs);
    }

    public static void warn(String tag, String message, final Object... messageArgs) {
        log(tag, LogLevel.WARN, null, message, messageArgs);
    }

    protected static void writeToFileLog(final LogRecord record, final boolean sync) {
        FileLogger.getInstance().logRecord(record, sync);
    }

    /**
     * Runs on the io thread. It logs under the static tag, because record.tag is already inside
     * the text. INTERNAL prints as a warning, while NOTHING and ALL fall to default and print
     * nothing.
     */
    private static void print(LogRecord record) {
        String message = record.format();
        switch (record.level) {
            case INTERNAL:
                Log.w(tag, message);
                break;
            case ASSERT:
                Log.wtf(tag, message);
                break;
            case ERROR:
                Log.e(tag, message);
                break;
            case WARN:
                Log.w(tag, message);
                break;
            case INFO:
                Log.i(tag, message);
                break;
            case DEBUG:
                Log.d(tag, message);
                break;
            case VERBOSE:
                Log.v(tag, message);
                break;
            default:
                break;
        }
    }

    protected static void logInternal(boolean enableFileLogger, boolean enableConsoleLogger, String tag, LogLevel type, Throwable ex, boolean sync, String message, final Object... messageArgs) {
        // Filtering comes first, so dropped levels cost no formatting.
        if(!isLoggable(tag, type)) {
            return;
        }
        final String out;

        // An empty message counts as no message; with no exception either, nothing is logged.
        if(message!=null&&message.length()==0) {
            message = null;
        }
        if(message==null) {
            if(ex==null) {
                return;
            }
            out = stackTraceToString(ex);
        }
        else {
            // Arguments are applied only when some are given, so a message with a literal % and no
            // arguments is kept as it is.
            if(messageArgs!=null&&messageArgs.length>0) {
                message = formatMessage(message, messageArgs);
            }
            if(ex!=null) {
                out = message + "\n" + stackTraceToString(ex);
            }
            else {
                out = message;
            }
        }

        emitRecord(enableFileLogger, enableConsoleLogger, tag, type, sync, out);
    }
}
