/*
 * Sets up the inherited Logger with the tag appLogUtil and the relative directory files/appLogs,
 * then resets it; getLogDir returns that same directory string.
 */
package app.bp;

import android.content.Context;

import com.brirotro.vitalsmonitor.log.Logger;

public class AppLogUtil extends Logger {
    private static String LOG_TAG = "appLogUtil";
    private static String FILES_DIR = "files";
    private static String LOG_DIR = FILES_DIR + "/" + "appLogs";

    public static String getLogDir() {
        return LOG_DIR;
    }

    public static void init(Context context) {
        init(context, LOG_TAG, LOG_DIR);
        reset();
    }
}
