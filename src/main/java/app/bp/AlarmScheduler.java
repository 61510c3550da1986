/*
 * Schedules or cancels a one-shot exact wake-up alarm that broadcasts a given action to
 * ClientBroadcastReceiver. It works through a lazily created singleton that keeps the first
 * Context it receives. Each call stores the AlarmManager and PendingIntent in public static
 * fields, replacing the ones from the previous call.
 */
package app.bp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.brirotro.vitalsmonitor.broadcast.ClientBroadcastReceiver;

public class AlarmScheduler {

    private Context context;
    private static AlarmScheduler instance;

    private AlarmScheduler(Context context) {
        this.context = context;
    }

    /**
     * Double-checked creation: only the first call's context is kept, and later calls ignore their
     * argument and return that same instance.
     */
    public static AlarmScheduler getInstance(Context context) {
        if (instance == null) {
            synchronized (AlarmScheduler.class) {
                if (instance == null) {
                    instance = new AlarmScheduler(context);
                }
            }
        }
        return instance;
    }

    public static AlarmManager alarmManager;
    public static PendingIntent pendingIntent;

    /**
     * A setRepeat of true arms a single alarm intervalMillis from now in wall-clock time, and
     * false cancels the alarm for this action; nothing repeats on its own, so another alarm needs
     * another call.
     */
    public void scheduleAlarm(long intervalMillis, String action, boolean setRepeat) {
        // On Android 14 and later, nothing is scheduled unless BatteryUtils2 reports
        // that battery optimization is ignored.
        if(setRepeat && Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && !BatteryUtils2.isBatteryOptimizationIgnored()){
            return;
        }
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(action);
        intent.setComponent(new ComponentName(context, ClientBroadcastReceiver.class));

        int flags = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }

        // The action, target component and request code 0 identify the PendingIntent, so a cancel
        // with the same action matches the alarm set earlier, while different actions stay
        // separate.
        pendingIntent = PendingIntent.getBroadcast(context, 0, intent, flags);

        if (setRepeat) {
            // 设置精确闹钟，到时触发广播
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // For example, an intervalMillis of 60000 fires about one minute after now, even
                // while the device is idle.
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + intervalMillis, pendingIntent);
            } else {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + intervalMillis, pendingIntent);
            }
        } else {
            alarmManager.cancel(pendingIntent);
        }
    }
}
