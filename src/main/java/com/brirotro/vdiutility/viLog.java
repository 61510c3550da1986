/*
 * Formats printf-style log messages and forwards them to LogUtils at five levels, one static
 * method per level. Every method follows the same steps: replace a null message with a
 * placeholder, try String.format with the arguments, then pass the result on. The console, file
 * and force flags are all set to true, the log type is VV200 and the extra argument is null.
 */
package com.brirotro.vdiutility;

import com.brirotro.sdk.common.utils.log.LogInfo;
import com.brirotro.sdk.common.utils.log.LogUtils;

public class viLog {
    public static void d(String tag, String message, Object... args) {
        if (message == null) message = "No Message.";
        // A bad pattern or mismatched arguments make String.format throw; for example "rate %d"
        // with the argument "x" does. The catch then logs the raw text "rate %d" instead of losing
        // the call.
        try {
            // Extra arguments beyond the pattern's specifiers are ignored by String.format, so
            // d(tag, "ok", 5) logs "ok".
            message = "" + String.format(message, args);
        } catch (Exception e) {
            // keep the unformatted message
        }
        // The three flags are fixed locals, so no caller can turn console or file output off for a
        // single call.
        boolean toConsole = true;
        boolean toFile = true;
        boolean forceDebug = true;
        LogUtils.d(toConsole, toFile, forceDebug, tag, LogInfo.LogType.VV200, null, message);
    }

    public static void e(String tag, String message, Object... args) {
        if (message == null) message = "No Message.";
        try {
            message = "" + String.format(message, args);
        } catch (Exception e) {
            // keep the unformatted message
        }
        boolean toConsole = true;
        boolean toFile = true;
        boolean forceDebug = true;
        LogUtils.e(toConsole, toFile, forceDebug, tag, LogInfo.LogType.VV200, null, message);
    }

    public static void i(String tag, String message, Object... args) {
        if (message == null) message = "No Message.";

        try {
            message = "" + String.format(message, args);
        } catch (Exception e) {
            // keep the unformatted message
        }

        boolean toConsole = true;
        boolean toFile = true;
        boolean forceDebug = true;
        LogUtils.i(toConsole, toFile, forceDebug, tag, LogInfo.LogType.VV200, null, message);
    }

    public static void v(String tag, String message, Object... args) {
        if (message == null) message = "No Message.";
        try {
            message = "" + String.format(message, args);

        } catch (Exception e) {
            // keep the unformatted message
        }
        boolean toConsole = true;
        boolean toFile = true;
        boolean forceDebug = true;
        LogUtils.v(toConsole, toFile, forceDebug, tag, LogInfo.LogType.VV200, null, message);
    }

    public static void w(String tag, String message, Object... args) {
        if (message == null) message = "No Message.";
        try {
            message = "" + String.format(message, args);
        } catch (Exception e) {
            // keep the unformatted message
        }
        boolean toConsole = true;
        boolean toFile = true;
        boolean forceDebug = true;
        LogUtils.w(toConsole, toFile, forceDebug, tag, LogInfo.LogType.VV200, null, message);
    }

}
