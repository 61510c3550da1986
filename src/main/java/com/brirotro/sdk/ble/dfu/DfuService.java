/*
 * Runs the Nordic DFU base service with SDK settings: its own notification channel on Android O
 * and later, a bare foreground notification on older releases, library debug output tied to the
 * build type, and NotificationActivity as the notification target. A shared channel id binds the
 * progress notification to the channel made in onCreate.
 */
package com.brirotro.sdk.ble.dfu;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import no.nordicsemi.android.dfu.DfuBaseService;
import com.brirotro.sdk.BuildConfig;
import com.brirotro.sdk.ble.ota.NotificationActivity;

public class DfuService extends DfuBaseService {

    /**
     * Used both to create the channel and on the notification builder; the two must stay equal for
     * notifications on Android O and later to land in this channel.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "com.brirotro.sdk.vSDK";
    private static final String channelName = "BRIROTRO Dfu Service";

    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        // return a notification handler
        return NotificationActivity.class;
    }

    @Override
    protected boolean isDebug() {
        return BuildConfig.DEBUG;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startMyOwnForegroundNotificationChannel();
        } else {
            // Below Android O there are no channels, so the service goes foreground at once with
            // id 1 and an empty notification.
            startForeground(1, new Notification());
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void startMyOwnForegroundNotificationChannel() {
        NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.createNotificationChannel(chan);
        }
    }

    @Override
    protected void updateForegroundNotification(NotificationCompat.Builder builder) {
        // Priority 1 equals NotificationCompat.PRIORITY_HIGH, and ongoing keeps the notification
        // from being swiped away during the update.
        builder.setOngoing(true)
                .setChannelId(NOTIFICATION_CHANNEL_ID)
                .setContentTitle("OTA Process...")
                .setPriority(1)
                .setCategory(Notification.CATEGORY_SERVICE);
    }
}
