/*
 * Writes warnings to the log only when the SDK module's BuildConfig.DEBUG is true.
 */
package log;

import android.util.Log;

import com.brirotro.sdk.BuildConfig;

public class DebugLog {

    public static void logWarning(String tag, String msg){
        if(BuildConfig.DEBUG){
            Log.w(tag,msg);
        }
    }
}
