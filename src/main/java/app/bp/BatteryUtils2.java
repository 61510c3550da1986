/*
 * Reports whether the app's package is exempt from battery optimization: it asks PowerManager on
 * API 23 and later, and answers true on older versions, where that call does not exist.
 */
package app.bp;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import com.brirotro.vitalsmonitor.MyApplication;

public class BatteryUtils2 {
    public static boolean isBatteryOptimizationIgnored() {
        String packageName = MyApplication.Companion.getApplication().getPackageName();

        PowerManager powerManager = (PowerManager) MyApplication.Companion.getApplication().getSystemService(Context.POWER_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return powerManager.isIgnoringBatteryOptimizations(packageName);
        }

        return true;
    }
}
