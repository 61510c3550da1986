/*
 * Wraps NotificationCompat.Builder and keeps the header in fields: icon, channel id, priority,
 * title, autoCancel and ongoing. prepare() builds a fresh builder from those fields alone.
 * setChannel and setImportance both end in prepare(), so any content text or intent set before
 * them is lost; callers must set the channel first and the content afterwards. autoCancel, ongoing
 * and title are written both to their field and to the current builder, so they outlast the next
 * prepare(). show() posts only when isNotificationEnabled passes. The companion creates channels,
 * cancels by id, and checks or asks for the notification permission.
 */
package util

import android.Manifest
import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

/**
 * The app's one notification helper: channels, the notification permission, and a reusable builder
 * whose header (icon, channel, importance, title) is set once and whose content is set per show.
 */
class NotificationBuilder(private val context: Context) {

    fun interface ChannelConfigurer {
        fun configure(channel: NotificationChannel)
    }

    /**
     * The first builder has an empty channel id; it is replaced once setChannel runs prepare().
     */
    private var builder = NotificationCompat.Builder(context, "")
    private var smallIcon = 0
    private var channelId = ""
    /**
     * This is the pre-Android-O priority, derived from the channel importance by setImportance.
     */
    private var priority = NotificationCompat.PRIORITY_DEFAULT
    private var title: CharSequence? = null
    private var autoCancel = false
    private var ongoing = false

    /** Icon, channel and importance (a NotificationManager importance) of every later show. */
    fun setChannel(icon: Int, channelId: String, importance: Int): NotificationBuilder {
        smallIcon = icon
        this.channelId = channelId
        return setImportance(importance)
    }

    fun init(icon: Int, channelId: String, importance: Int) = setChannel(icon, channelId, importance)

    fun setImportance(importance: Int): NotificationBuilder {
        // IMPORTANCE_HIGH and MAX map to PRIORITY_HIGH, LOW, MIN and NONE map to PRIORITY_LOW, and
        // only IMPORTANCE_DEFAULT keeps PRIORITY_DEFAULT.
        priority = when {
            importance >= NotificationManager.IMPORTANCE_HIGH -> NotificationCompat.PRIORITY_HIGH
            importance <= NotificationManager.IMPORTANCE_LOW -> NotificationCompat.PRIORITY_LOW
            else -> NotificationCompat.PRIORITY_DEFAULT
        }
        // This rebuilds the builder, so content text and intent set before this call are dropped.
        return prepare()
    }

    fun setAutoCancel(autoCancel: Boolean): NotificationBuilder {
        this.autoCancel = autoCancel
        // Kept in the field as well, so the next prepare() applies it again.
        builder.setAutoCancel(autoCancel)
        return this
    }

    fun setOngoing(ongoing: Boolean): NotificationBuilder {
        this.ongoing = ongoing
        builder.setOngoing(ongoing)
        return this
    }

    fun setContentTitle(title: CharSequence?): NotificationBuilder {
        this.title = title
        builder.setContentTitle(title)
        return this
    }

    fun setTitle(title: CharSequence?) = setContentTitle(title)

    /** Starts a new notification with the header kept and no content yet. */
    fun prepare(): NotificationBuilder {
        // Content text and content intent are not carried over; each show must set them again.
        builder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(smallIcon)
            .setPriority(priority)
            .setAutoCancel(autoCancel)
            .setOngoing(ongoing)
            .setContentTitle(title)
        return this
    }

    fun setContentText(text: CharSequence?): NotificationBuilder {
        builder.setContentText(text)
        return this
    }

    fun setContentIntent(intent: PendingIntent?): NotificationBuilder {
        builder.setContentIntent(intent)
        return this
    }

    fun build(): Notification = builder.build()

    /** Posts the notification; the same id replaces the one shown before. */
    fun show(id: Int) {
        // When notifications are off, nothing is built or posted and the caller is not told.
        if (isNotificationEnabled(context)) NotificationManagerCompat.from(context).notify(id, build())
    }

    companion object {
        @JvmStatic
        fun createChannel(context: Context, id: String, name: String, importance: Int, configurer: ChannelConfigurer?) {
            // Before Android O there are no channels, so importance reaches the notification only
            // through priority.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
            val channel = NotificationChannel(id, name, importance)
            // The configurer runs before the channel is registered, because most channel settings
            // take effect only when a channel is first created.
            configurer?.configure(channel)
            context.getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
        }

        @JvmStatic
        fun cancel(context: Context, id: Int) = NotificationManagerCompat.from(context).cancel(id)

        /** Notifications are on for the app and, from Android 13, their permission is granted. */
        @JvmStatic
        fun isNotificationEnabled(context: Context): Boolean =
            NotificationManagerCompat.from(context).areNotificationsEnabled() &&
                (Build.VERSION.SDK_INT < 33 ||
                    context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED)

        @JvmStatic
        fun areNotificationsEnabled(context: Context) = isNotificationEnabled(context)

        @JvmStatic
        fun hasNotificationPermission(context: Context) = isNotificationEnabled(context)

        @JvmStatic
        fun isEnabled(context: Context) = isNotificationEnabled(context)

        @JvmStatic
        fun requestPermission(activity: Activity, requestCode: Int) {
            // Below API 33 nothing is requested, so the activity gets no permission result for
            // requestCode.
            if (Build.VERSION.SDK_INT >= 33) {
                ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.POST_NOTIFICATIONS), requestCode)
            }
        }
    }
}
