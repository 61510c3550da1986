/*
 * Runs the BLE server as a foreground service. The messenger comes from ServerProvider. onCreate
 * creates the notification channel on API 26 and later, starts the ServerLauncher, and then calls
 * startForeground with an ongoing, low-importance notification. Tapping the notification opens
 * SplashActivity. onDestroy removes the notification before the base service tears down. The
 * channel id "TransmisstionID" must match in createChannel and setChannel, or the notification
 * targets a channel that does not exist.
 */
package com.brirotro.vitalsmonitor.device.server

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import ble.server.BaseServerMessenger
import ble.server.BleServerService
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.ui.SplashActivity
import app.resources2.Colors
import app.resources2.ResourceIds2
import util.NotificationBuilder

class TransmissionServer : BleServerService<DeviceModel>()  {

    /**
     * The getter calls ServerProvider.provide(this) on every access rather than keeping a field.
     */
    override val messenger: BaseServerMessenger<DeviceModel>
        get() = ServerProvider.provide(this)

    private fun showForegroundNotification() {
        val intent = SplashActivity.createIntent(this).apply {
            // NEW_TASK is needed because the intent starts an activity from a service context.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // From Android 12 (S) a PendingIntent must declare mutability, so FLAG_IMMUTABLE is added
        // only there.
        val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(this, 1000, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        } else {
            PendingIntent.getActivity(this, 1000, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }
        val builder = NotificationBuilder(this)
        builder
            .setChannel(
                Colors.notificationIcon,
                "TransmisstionID",
                NotificationManager.IMPORTANCE_LOW
            )
            .setOngoing(true)
            .setAutoCancel(false)
            .setContentTitle(getString(ResourceIds2.transmissionTitle))
            .setContentIntent(pendingIntent)
            .setContentText(getString(ResourceIds2.transmissionText))
        startForeground(1005, builder.build())
    }

    private fun stopForegroundNotification() {
        // Passing true also removes the notification shown by startForeground.
        stopForeground(true);
    }

    override fun onCreate() {
        super.onCreate()
        // Notification channels exist only from API 26 (O), so older versions skip creation.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationBuilder.createChannel(this,
                "TransmisstionID",
                "Transmisstion",
                NotificationManager.IMPORTANCE_LOW,
                object : NotificationBuilder.ChannelConfigurer {
                    override fun configure(channel: NotificationChannel) {
                        channel.setShowBadge(false)
                        channel.description = getString(ResourceIds2.transmissionChannelDescription)
                    }
                })

        }
        // The launcher starts before startForeground is called.
        val launcher = ServerLauncher.get(this)
        launcher.start()
        showForegroundNotification()
    }

    override fun onDestroy() {
        stopForegroundNotification()
        super.onDestroy()
    }
}
