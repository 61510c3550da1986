/*
 * Posts and cancels the app's status-bar notifications for connected monitoring devices through
 * one process-wide instance obtained from getInstance. Each notify method applies its gates in a
 * fixed order: quiet time first, then for most of them account readiness, and for disconnect,
 * low-battery and charger alerts a per-type shouldNotify check whose pass is recorded before
 * posting. It then lazily builds the NotificationBuilder held in a field, refreshes the content
 * text and usually a tap intent, and shows it under a fixed id. The cancel methods clear groups of
 * those fixed ids, while showDctNotification posts under a fresh id each call and hands its data
 * to DCTHomeActivity.
 */
package app.bp;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;

import util.NotificationBuilder;
import app.device.settings.DeviceSlotRegistry;
import app.connection.NotiConfigManager;
import com.brirotro.vitalsmonitor.R;
import app.settings.SettingsStore;
import com.brirotro.vitalsmonitor.log.Logger;
import com.brirotro.vitalsmonitor.ui.MainActivity;
import com.brirotro.vitalsmonitor.ui.calibrate.CalibrateTempActivity;
import com.brirotro.vitalsmonitor.ui.dct.DCTHomeActivity;
import app.event.DctData;

public class NotificationHelper {

    /**
     * Holds the application context passed in by getInstance, not an Activity, so the long-lived
     * singleton keeps no screen alive; every string lookup, intent and builder in this class uses
     * it.
     */
    private Context context;
    /**
     * One builder per notification kind, each created on the first call of its notify method that
     * passes the gates, then reused by later calls; until then the field stays null.
     */
    private NotificationBuilder tempLowBatteryNotification;
    private NotificationBuilder tempChargerNotification;
    /**
     * measureNotification backs notifyTempAlert (id 103) and wearNotification backs
     * notifyTempReminder (id 104); both ids are among those cancelTempNotifications clears.
     */
    private NotificationBuilder measureNotification;
    private NotificationBuilder wearNotification;
    private NotificationBuilder tempDisconnectNotification;
    /**
     * Shared by showDctNotification and notifyGeneralReminder: whichever runs first builds it with
     * the same settings, and each later call only replaces the content before showing under its
     * own id.
     */
    private NotificationBuilder generalNotification;
    private NotificationBuilder calibrationNotification;
    private NotificationBuilder ecgLowBatteryNotification;
    private NotificationBuilder ecgDisconnectNotification;
    private NotificationBuilder alertNotification;
    private NotificationBuilder spo2LowBatteryNotification;
    private NotificationBuilder spo2DisconnectNotification;
    private NotificationBuilder bpDisconnectNotification;
    /**
     * Backs notifyGeneralWarning, shown under id 114; pefDisconnectNotification is the separate
     * builder used by notifyPefDisconnect.
     */
    private NotificationBuilder pefNotification;
    private NotificationBuilder pefDisconnectNotification;
    private NotificationBuilder scaleDisconnectNotification;
    private NotificationBuilder sensorNotification;
    /**
     * Volatile so a thread that reads instance before taking the lock sees a fully constructed
     * object.
     */
    private static volatile NotificationHelper instance;
    /**
     * Set in the constructor to an android.resource URI for the raw noti resource of this package.
     */
    private Uri soundUri = null;

    /**
     * Private, so getInstance is the only way to get an instance; the context it receives is
     * already the application context.
     */
    private NotificationHelper(Context context) {
        this.context = context;
        soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.noti);
        // Notification channels exist only from API 26 (O), so the "Warning" channel is registered
        // only there, at maximum importance with lights enabled. Every builder below is
        // initialised with that same "Warning" channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationBuilder.createChannel(context, "Warning", context.getString(R.string.noti_channel_name_o), NotificationManager.IMPORTANCE_MAX, new NotificationBuilder.ChannelConfigurer() {
                @Override
                public void configure(NotificationChannel channel) {
                    channel.enableLights(true);
                }
            });
        }
    }
    /**
     * The static synchronized method already holds the class monitor, so the inner block re-enters
     * the same lock. The instance is created once, from the first caller's context reduced to its
     * application context; contexts passed by later callers are ignored.
     */
    public static synchronized NotificationHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                if (instance == null) {
                    instance = new NotificationHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Reports NotiConfigManager's quiet time. Every notify method returns early when it is true,
     * but showDctNotification never calls it.
     */
    private boolean isDoNotDisturb() {
        return NotiConfigManager.Companion.obtain(context).isQuietTime();
    }

    /**
     * Clears ids 105 (notifyEcgAlert), 106 (notifyEcgLowBattery) and 1109 (notifyCalibration),
     * together with 107 and 108.
     */
    public void cancelDeviceNotifications() {
        NotificationBuilder.cancel(context, 105);
        NotificationBuilder.cancel(context, 106);
        NotificationBuilder.cancel(context, 107);
        NotificationBuilder.cancel(context, 108);
        NotificationBuilder.cancel(context, 1109);
    }

    /**
     * 109 is the id notifySpo2LowBattery shows; cancelling an id that is not currently posted does
     * nothing.
     */
    public void cancelSpo2Notification() {
        NotificationBuilder.cancel(context, 109);
    }

    /**
     * Clears 101 (temperature low battery), 102 (charger), 103 (temperature alert) and 104 (wear
     * reminder), each the id its notify method passes to show.
     */
    public void cancelTempNotifications() {
        NotificationBuilder.cancel(context, 101);
        NotificationBuilder.cancel(context, 102);
        NotificationBuilder.cancel(context, 103);
        NotificationBuilder.cancel(context, 104);
    }

    /**
     * Unlike the notify methods, this posts without the quiet-time or account-ready checks, so DCT
     * items appear even during quiet time. dctData must be non-null, because it is put in the
     * intent and its getContent supplies the text.
     */
    public void showDctNotification(DctData dctData) {
        if(generalNotification == null) {
            generalNotification = new NotificationBuilder(context);
            generalNotification
                    .init(R.mipmap.ic_launcher, "Warning", 5)
                    .setImportance(NotificationManager.IMPORTANCE_HIGH).setAutoCancel(true)
                    .setTitle(context.getString(R.string.app_name));
            generalNotification.build();
        }
        // The tap opens DCTHomeActivity with the boolean extra "notification" set to true and the
        // DctData under "data", for that screen to read.
        Intent resultIntent = new Intent(context, DCTHomeActivity.class);
        resultIntent.putExtra("notification",true);
        resultIntent.putExtra("data",dctData);
        // each DCT notification gets its own id
        int id = (int)SystemClock.elapsedRealtime();
        // Extras are not part of PendingIntent matching, so the notification id is used as the
        // request code to give each DCT tap intent its own PendingIntent. FLAG_CANCEL_CURRENT
        // issues a new one, so DCTHomeActivity receives the dctData from this call. FLAG_IMMUTABLE
        // is set here on every API level, not only on S and later.
        android.app.PendingIntent pendingIntent = PendingIntent.getActivity(context, id,
                resultIntent, PendingIntent.FLAG_CANCEL_CURRENT | android.app.PendingIntent.FLAG_IMMUTABLE);
        // prepare runs before the content is set, as on every reuse of a builder in this class;
        // the text comes from dctData.getContent.
        this.generalNotification
                .prepare()
                .setContentIntent(pendingIntent)
                .setContentText(dctData.getContent());
        // Because the id is new on each call, earlier DCT notifications stay in place instead of
        // being replaced, and auto-cancel removes each one when it is tapped.
        generalNotification.show(id);
    }

    /**
     * Only the quiet-time gate applies here, with no account check and no tap intent. The fixed id
     * 116 means a repeat warning replaces the previous one.
     */
    public void notifySensorWarning() {
        if(isDoNotDisturb()) return;
        if(sensorNotification == null) {
            sensorNotification = new NotificationBuilder(context);
            sensorNotification
                    .init(R.mipmap.ic_launcher, "Warning", 5)
                    .setImportance(NotificationManager.IMPORTANCE_HIGH).setAutoCancel(true)
                    .setTitle(context.getString(R.string.app_name));
            sensorNotification.build();
        }
        String title = context.getString(R.string.noti_sensor_abnormal);
        this.sensorNotification
                .prepare()
                .setContentText( title );
        sensorNotification.show(116);
    }

    /**
     * This is the disconnect template the other disconnect methods repeat. It returns silently
     * during quiet time or before the account is ready, then lets shouldNotify for (T_BP,
     * T_DISCONN) decide, writing a debug log line for either outcome.
     */
    public void notifyBpDisconnect() {
        if(isDoNotDisturb()) {
            return;
        }
        if(!DeviceSlotRegistry.INSTANCE.isAccountReady(context)) {
            return;
        }
        NotiConfigManager.DataType2 dataType = NotiConfigManager.DataType2.T_BP;
        NotiConfigManager.NotiType notiType = NotiConfigManager.NotiType.T_DISCONN;
        boolean available = NotiConfigManager.Companion.obtain(context).shouldNotify(dataType,notiType);
        if(!available) {
            Logger.debug("Notification","勿扰模式(血压计蓝牙断开)：推送发送失败！");
            return;
        }
        // recordNotifyTime runs only after shouldNotify has passed and before the notification is
        // built and shown, so a failed check records nothing.
        NotiConfigManager.Companion.obtain(context).recordNotifyTime(dataType,notiType);
        Logger.debug("Notification","勿扰模式(血压计蓝牙断开)：推送发送成功！");

        // Built once. init takes the launcher icon, the "Warning" channel id and 5; importance,
        // auto-cancel and the app-name title are fixed here, and later calls change only the
        // content text and intent.
        if (bpDisconnectNotification == null) {
            bpDisconnectNotification = new NotificationBuilder(context);
            bpDisconnectNotification
                    .init(R.mipmap.ic_launcher, "Warning", 5)
                    .setImportance(NotificationManager.IMPORTANCE_HIGH).setAutoCancel(true)
                    .setTitle(context.getString(R.string.app_name));
            bpDisconnectNotification.build();

        }
        Intent resultIntent = new Intent(context, MainActivity.class);
        // From API 31 (S) the platform requires every PendingIntent to declare its mutability, so
        // FLAG_IMMUTABLE is set there and 0 is used below. With request code 0 and an extra-less
        // MainActivity intent, every such call matches the same PendingIntent, and without an
        // update flag the existing one is returned.
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                resultIntent,flag);
        String title = context.getString(R.string.noti_bp_disconnected);
        this.bpDisconnectNotification
                .prepare()
                .setContentText( title )
                .setContentIntent(pendingIntent);

        // Id 113 is fixed, so a repeated disconnect replaces the earlier blood-pressure notice
        // instead of stacking another one.
        bpDisconnectNotification.show(113);
    }

    /**
     * Same gates in the same order as notifyBpDisconnect, keyed on (T_PEF, T_DISCONN). It posts
     * under id 118 with the tap opening MainActivity.
     */
    public void notifyPefDisconnect() {
        if(isDoNotDisturb()) {
            return;
        }
        if(!DeviceSlotRegistry.INSTANCE.isAccountReady(context)) {
            return;
        }
        NotiConfigManager.DataType2 dataType = NotiConfigManager.DataType2.T_PEF;
        NotiConfigManager.NotiType notiType = NotiConfigManager.NotiType.T_DISCONN;
        boolean available = NotiConfigManager.Companion.obtain(context).shouldNotify(dataType,notiType);
        if(!available) {
            Logger.debug("Notification","勿扰模式(呼吸仪蓝牙断开)：推送发送失败！");
            return;
        }
        // The time is recorded before posting, exactly as in the other gated methods.
        NotiConfigManager.Companion.obtain(context).recordNotifyTime(dataType,notiType);
        Logger.debug("Notification","勿扰模式(呼吸仪蓝牙断开)：推送发送成功！");

        if (pefDisconnectNotification == null) {
            pefDisconnectNotification = new NotificationBuilder(context);
            pefDisconnectNotification
                    .init(R.mipmap.ic_launcher, "Warning", 5)
                    .setImportance(NotificationManager.IMPORTANCE_HIGH).setAutoCancel(true)
                    .setTitle(context.getString(R.string.app_name));
            pefDisconnectNotification.build();

        }
        Intent resultIntent = new Intent(context, MainActivity.class);
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                resultIntent,flag);
        String title = context.getString(R.string.noti_pef_disconnected);
        this.pefDisconnectNotification
                .prepare()
                .setContentText( title )
                .setContentIntent(pendingIntent);

        // Id 118 is fixed, so repeats replace the earlier notice.
        pefDisconnectNotification.show(118);
    }

    /**
     * Same flow as notifyBpDisconnect, keyed on (T_SCALE, T_DISCONN), and posted under id 119.
     */
    public void notifyScaleDisconnect() {
        if(isDoNotDisturb()) {
            return;
        }
        if(!DeviceSlotRegistry.INSTANCE.isAccountReady(context)) {
            return;
        }
        NotiConfigManager.DataType2 dataType = NotiConfigManager.DataType2.T_SCALE;
        NotiConfigManager.NotiType notiType = NotiConfigManager.NotiType.T_DISCONN;
        boolean available = NotiConfigManager.Companion.obtain(context).shouldNotify(dataType,notiType);
        if(!available) {
            Logger.debug("Notification","勿扰模式(体脂秤蓝牙断开)：推送发送失败！");
            return;
        }
        NotiConfigManager.Companion.obtain(context).recordNotifyTime(dataType,notiType);
        Logger.debug("Notification","勿扰模式(体脂秤蓝牙断开)：推送发送成功！");

        if (scaleDisconnectNotification == null) {
            scaleDisconnectNotification = new NotificationBuilder(context);
            scaleDisconnectNotification
                    .init(R.mipmap.ic_launcher, "Warning", 5)
                    .setImportance(NotificationManager.IMPORTANCE_HIGH).setAutoCancel(true)
                    .setTitle(context.getString(R.string.app_name));
            scaleDisconnectNotification.build();

        }
        Intent resultIntent = new Intent(context, MainActivity.class);
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                resultIntent,flag);
        String title = context.getString(R.string.noti_scale_disconnected);
        this.scaleDisconnectNotification
                .prepare()
                .setContentText( title )
                .setContentIntent(pendingIntent);

        // Id 119 is fixed, so a new scale disconnect replaces the earlier one.
        scaleDisconnectNotification.show(119);
    }

    /**
     * Same flow as notifyBpDisconnect, keyed on (T_ECG, T_DISCONN), and posted under id 111.
     */
    public void notifyEcgDisconnect() {
        if(isDoNotDisturb()) {
            return;
        }
        if(!DeviceSlotRegistry.INSTANCE.isAccountReady(context)) {
            return;
        }
        NotiConfigManager.DataType2 dataType = NotiConfigManager.DataType2.T_ECG;
        NotiConfigManager.NotiType notiType = NotiConfigManager.NotiType.T_DISCONN;
        boolean available = NotiConfigManager.Companion.obtain(context).shouldNotify(dataType,notiType);
        if(!available) {
            Logger.debug("Notification","勿扰模式(心电贴蓝牙断开)：推送发送失败！");
            return;
        }
        NotiConfigManager.Companion.obtain(context).recordNotifyTime(dataType,notiType);
        Logger.debug("Notification","勿扰模式(心电贴蓝牙断开)：推送发送成功！");

        if (ecgDisconnectNotification == null) {
            ecgDisconnectNotification = new NotificationBuilder(context);
            ecgDisconnectNotification
                    .init(R.mipmap.ic_launcher, "Warning", 5)
                    .setImportance(NotificationManager.IMPORTANCE_HIGH).setAutoCancel(true)
                    .setTitle(context.getString(R.string.app_name));
            ecgDisconnectNotification.build();

        }
        Intent resultIntent = new Intent(context, MainActivity.class);
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                resultIntent,flag);
        String title = context.getString(R.string.noti_ecg_disconnected);
        this.ecgDisconnectNotification
                .prepare()
                .setContentText( title )
                .setContentIntent(pendingIntent);

        ecgDisconnectNotification.show(111);
    }

    /**
     * Same flow as notifyBpDisconnect, keyed on (T_SPO2, T_DISCONN), and posted under id 112.
     */
    public void notifySpo2Disconnect() {
        if(isDoNotDisturb()) {
            return;
        }
        if(!DeviceSlotRegistry.INSTANCE.isAccountReady(context)) {
            return;
        }
        NotiConfigManager.DataType2 dataType = NotiConfigManager.DataType2.T_SPO2;
        NotiConfigManager.NotiType notiType = NotiConfigManager.NotiType.T_DISCONN;
        boolean available = NotiConfigManager.Companion.obtain(context).shouldNotify(dataType,notiType);
        if(!available) {
            Logger.debug("Notification","勿扰模式(血氧仪蓝牙断开)：推送发送失败！");
            return;
        }
        NotiConfigManager.Companion.obtain(context).recordNotifyTime(dataType,notiType);
        Logger.debug("Notification","勿扰模式(血氧仪蓝牙断开)：推送发送成功！");

        if (spo2DisconnectNotification == null) {
            spo2DisconnectNotification = new NotificationBuilder(context);
            spo2DisconnectNotification
                    .init(R.mipmap.ic_launcher, "Warning", 5)
                    .setImportance(NotificationManager.IMPORTANCE_HIGH).setAutoCancel(true)
                    .setTitle(context.getString(R.string.app_name));
            spo2DisconnectNotification.build();

        }
        Intent resultIntent = new Intent(context, MainActivity.class);
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                resultIntent,flag);
        String title = context.getString(R.string.noti_spo2_disconnected);
        this.spo2DisconnectNotification
                .prepare()
                .setContentText( title )
                .setContentIntent(pendingIntent);

        spo2DisconnectNotification.show(112);
    }

    /**
     * Only the quiet-time and account-ready checks apply, with no shouldNotify gate, so every call
     * that passes both posts id 103. That id is cleared by cancelTempNotifications.
     */
    public void notifyTempAlert() {
        if(isDoNotDisturb()) {
            return;
        }
        if(!DeviceSlotRegistry.INSTANCE.isAccountReady(context)) {
            return;
        }

        if (measureNotification == null) {
            measureNotification = new NotificationBuilder(context);
            measureNotification
                    .init(R.mipmap.ic_launcher, "Warning", 5)
                    .setImportance(NotificationManager.IMPORTANCE_HIGH).setAutoCancel(true)
                    .setTitle(context.getString(R.string.app_name));
            measureNotification.build();

        }
        Intent resultIntent = new Intent(context, MainActivity.class);
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                resultIntent,flag);
        String title = context.getString(R.string.noti_temperature_meas);
        this.measureNotification
                .prepare()
                .setContentText( title )
                .setContentIntent(pendingIntent);

        measureNotification.show(103);
    }

    /**
     * Same gates as notifyTempAlert, with no shouldNotify check. It posts the ECG measurement text
     * under id 105, which cancelDeviceNotifications clears.
     */
    public void notifyEcgAlert() {
        if(isDoNotDisturb()) {
            return;
        }
        if(!DeviceSlotRegistry.INSTANCE.isAccountReady(context)) {
            return;
        }

        if (alertNotification == null) {
            alertNotification = new NotificationBuilder(context);
            alertNotification
                    .init(R.mipmap.ic_launcher, "Warning", 5)
                    .setImportance(NotificationManager.IMPORTANCE_HIGH).setAutoCancel(true)
                    .setTitle(context.getString(R.string.app_name));
            alertNotification.build();

        }
        Intent resultIntent = new Intent(context, MainActivity.class);
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                resultIntent,flag);
        String title = context.getString(R.string.noti_ecg_meas);
        this.alertNotification
                .prepare()
                .setContentText( title )
                .setContentIntent(pendingIntent);

        alertNotification.show(105);
    }

    /**
     * Same gates as notifyTempAlert. It posts the wear text under id 104, which
     * cancelTempNotifications clears.
     */
    public void notifyTempReminder() {
        if(isDoNotDisturb()) {
            return;
        }
        if(!DeviceSlotRegistry.INSTANCE.isAccountReady(context)) {
            return;
        }
        if (wearNotification == null) {
            wearNotification = new NotificationBuilder(context);
            wearNotification
                    .init(R.mipmap.ic_launcher, "Warning", 5)
                    .setImportance(NotificationManager.IMPORTANCE_HIGH).setAutoCancel(true)
                    .setTitle(context.getString(R.string.app_name));
            wearNotification.build();

        }
        Intent resultIntent = new Intent(context, MainActivity.class);
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                resultIntent,flag);
        String title = context.getString(R.string.noti_temperature_wear);
        this.wearNotification
                .prepare()
                .setContentText( title )
                .setContentIntent(pendingIntent);

        wearNotification.show(104);
    }

    /**
     * Only quiet time is checked. This reuses the builder that showDctNotification may already
     * have built, and fixed id 115 replaces an earlier reminder without touching DCT
     * notifications, which have their own ids. No content intent is set in this method.
     */
    public void notifyGeneralReminder() {
        if(isDoNotDisturb()) {
            return;
        }
        if (generalNotification == null) {
            generalNotification = new NotificationBuilder(context);
            generalNotification
                    .init(R.mipmap.ic_launcher, "Warning", 5)
                    .setImportance(NotificationManager.IMPORTANCE_HIGH).setAutoCancel(true)
                    .setTitle(context.getString(R.string.app_name));
            generalNotification.build();

        }
        String title = context.getString(R.string.noti_general_reminder);
        this.generalNotification
                .prepare()
                .setContentText( title );
        generalNotification.show(115);
    }

    /**
     * Only quiet time is checked and no tap intent is set; the warning text is posted under id 114
     * through the builder held in pefNotification.
     */
    public void notifyGeneralWarning() {
        if(isDoNotDisturb()) {
            return;
        }
        if(pefNotification == null) {
            pefNotification = new NotificationBuilder(context);
            pefNotification
                    .init(R.mipmap.ic_launcher, "Warning", 5)
                    .setImportance(NotificationManager.IMPORTANCE_HIGH).setAutoCancel(true)
                    .setTitle(context.getString(R.string.app_name));
            pefNotification.build();
        }
        String title = context.getString(R.string.noti_general_warning);
        this.pefNotification
                .prepare()
                .setContentText( title );
        pefNotification.show(114);
    }

    /**
     * Gated like the disconnect methods but keyed on (T_TEMP, T_LOWBATTERY). It posts id 101,
     * which cancelTempNotifications clears.
     */
    public void notifyTempLowBattery() {
        if(isDoNotDisturb()) {
            return;
        }
        if(!DeviceSlotRegistry.INSTANCE.isAccountReady(context)) {
            return;
        }
        NotiConfigManager.DataType2 dataType = NotiConfigManager.DataType2.T_TEMP;
        NotiConfigManager.NotiType notiType = NotiConfigManager.NotiType.T_LOWBATTERY;
        boolean available = NotiConfigManager.Companion.obtain(context).shouldNotify(dataType,notiType);
        if(!available) {
            Logger.debug("Notification","勿扰模式(体温贴电量低)：推送发送失败！");
            return;
        }
        NotiConfigManager.Companion.obtain(context).recordNotifyTime(dataType,notiType);
        Logger.debug("Notification","勿扰模式(体温贴电量低)：推送发送成功！");

        if (tempLowBatteryNotification == null) {
            tempLowBatteryNotification = new NotificationBuilder(context);
            tempLowBatteryNotification
                    .init(R.mipmap.ic_launcher, "Warning", 5)
                    .setImportance(NotificationManager.IMPORTANCE_HIGH).setAutoCancel(true)
                    .setTitle(context.getString(R.string.app_name));
            tempLowBatteryNotification.build();

        }
        Intent resultIntent = new Intent(context, MainActivity.class);
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                resultIntent,flag);
        String title = context.getString(R.string.noti_temperature_lowbattery);
        this.tempLowBatteryNotification
                .prepare()
                .setContentText( title )
                .setContentIntent(pendingIntent);

        tempLowBatteryNotification.show(101);
    }

    /**
     * Keyed on (T_TEMP, T_CHARGER), so it is checked and recorded separately from temperature low
     * battery even though the data type is the same. It posts id 102.
     */
    public void notifyTempCharger() {
        if(isDoNotDisturb()) {
            return;
        }
        if(!DeviceSlotRegistry.INSTANCE.isAccountReady(context)) {
            return;
        }
        NotiConfigManager.DataType2 dataType = NotiConfigManager.DataType2.T_TEMP;
        NotiConfigManager.NotiType notiType = NotiConfigManager.NotiType.T_CHARGER;
        boolean available = NotiConfigManager.Companion.obtain(context).shouldNotify(dataType,notiType);
        if(!available) {
            Logger.debug("Notification","勿扰模式(体温贴充电盒电量低)：推送发送失败！");
            return;
        }
        NotiConfigManager.Companion.obtain(context).recordNotifyTime(dataType,notiType);
        Logger.debug("Notification","勿扰模式(体温贴充电盒电量低)：推送发送成功！");

        if (tempChargerNotification == null) {
            tempChargerNotification = new NotificationBuilder(context);
            tempChargerNotification
                    .init(R.mipmap.ic_launcher, "Warning", 5)
                    .setImportance(NotificationManager.IMPORTANCE_HIGH).setAutoCancel(true)
                    .setTitle(context.getString(R.string.app_name));
            tempChargerNotification.build();

        }
        Intent resultIntent = new Intent(context, MainActivity.class);
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                resultIntent,flag);
        String title = context.getString(R.string.noti_temperature_charger_lowbattery);
        this.tempChargerNotification
                .prepare()
                .setContentText( title )
                .setContentIntent(pendingIntent);

        tempChargerNotification.show(102);
    }

    /**
     * Keyed on (T_TEMP, T_DISCONN). It posts under id 110, apart from the four ids
     * cancelTempNotifications clears.
     */
    public void notifyTempDisconnect() {
        if(isDoNotDisturb()) {
            return;
        }
        if(!DeviceSlotRegistry.INSTANCE.isAccountReady(context)) {
            return;
        }
        NotiConfigManager.DataType2 dataType = NotiConfigManager.DataType2.T_TEMP;
        NotiConfigManager.NotiType notiType = NotiConfigManager.NotiType.T_DISCONN;
        boolean available = NotiConfigManager.Companion.obtain(context).shouldNotify(dataType,notiType);
        if(!available) {
            Logger.debug("Notification","勿扰模式(体温贴蓝牙断开)：推送发送失败！");
            return;
        }
        NotiConfigManager.Companion.obtain(context).recordNotifyTime(dataType,notiType);
        Logger.debug("Notification","勿扰模式(体温贴蓝牙断开)：推送发送成功！");

        if (tempDisconnectNotification == null) {
            tempDisconnectNotification = new NotificationBuilder(context);
            tempDisconnectNotification
                    .init(R.mipmap.ic_launcher, "Warning", 5)
                    .setImportance(NotificationManager.IMPORTANCE_HIGH).setAutoCancel(true)
                    .setTitle(context.getString(R.string.app_name));
            tempDisconnectNotification.build();
        }
        Intent resultIntent = new Intent(context, MainActivity.class);
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                resultIntent,flag);
        String title = context.getString(R.string.noti_temperature_disconnected);
        this.tempDisconnectNotification
                .prepare()
                .setContentText( title )
                .setContentIntent(pendingIntent);

        tempDisconnectNotification.show(110);
    }

    /**
     * Skips during quiet time and whenever SettingsStore reports insure mode, with no
     * account-ready or shouldNotify check. The tap opens CalibrateTempActivity, and id 1109 is
     * among those cancelDeviceNotifications clears.
     */
    public void notifyCalibration() {
        if(isDoNotDisturb()) {
            return;
        }
        boolean isInsureMode = SettingsStore.INSTANCE.isInsureMode();
        if(isInsureMode) {
            return;
        }

        if (calibrationNotification == null) {
            calibrationNotification = new NotificationBuilder(context);
            calibrationNotification
                    .init(R.mipmap.ic_launcher, "Warning", 5)
                    .setImportance(NotificationManager.IMPORTANCE_HIGH).setAutoCancel(true)
                    .setTitle(context.getString(R.string.app_name));
            calibrationNotification.build();
        }
        // The intent targets a different component from the MainActivity intents, so even with
        // request code 0 it gets its own PendingIntent rather than matching theirs.
        Intent resultIntent = new Intent(context, CalibrateTempActivity.class);
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                resultIntent,flag);
        String title = context.getString(R.string.noti_tmp_calibration);
        this.calibrationNotification
                .prepare()
                .setContentText(title)
                .setContentIntent(pendingIntent);
        calibrationNotification.show(1109);
    }

    /**
     * Keyed on (T_ECG, T_LOWBATTERY), separate from the ECG disconnect check. It posts id 106,
     * which cancelDeviceNotifications clears.
     */
    public void notifyEcgLowBattery() {
        if(isDoNotDisturb()) {
            return;
        }
        if(!DeviceSlotRegistry.INSTANCE.isAccountReady(context)) {
            return;
        }
        NotiConfigManager.DataType2 dataType = NotiConfigManager.DataType2.T_ECG;
        NotiConfigManager.NotiType notiType = NotiConfigManager.NotiType.T_LOWBATTERY;
        boolean available = NotiConfigManager.Companion.obtain(context).shouldNotify(dataType,notiType);
        if(!available) {
            Logger.debug("Notification","勿扰模式(心电贴电量低)：推送发送失败！");
            return;
        }
        NotiConfigManager.Companion.obtain(context).recordNotifyTime(dataType,notiType);
        Logger.debug("Notification","勿扰模式(心电贴电量低)：推送发送成功！");

        if (ecgLowBatteryNotification == null) {
            ecgLowBatteryNotification = new NotificationBuilder(context);
            ecgLowBatteryNotification
                    .init(R.mipmap.ic_launcher, "Warning", 5)
                    .setImportance(NotificationManager.IMPORTANCE_HIGH).setAutoCancel(true)
                    .setTitle(context.getString(R.string.app_name));
            ecgLowBatteryNotification.build();

        }
        Intent resultIntent = new Intent(context, MainActivity.class);
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                resultIntent,flag);
        String title = context.getString(R.string.noti_ecg_lowbattery);
        this.ecgLowBatteryNotification
                .prepare()
                .setContentText( title )
                .setContentIntent(pendingIntent);

        ecgLowBatteryNotification.show(106);
    }

    /**
     * Keyed on (T_SPO2, T_LOWBATTERY). It posts id 109, the one id cancelSpo2Notification clears.
     */
    public void notifySpo2LowBattery() {
        if(isDoNotDisturb()) {
            return;
        }
        if(!DeviceSlotRegistry.INSTANCE.isAccountReady(context)) {
            return;
        }
        NotiConfigManager.DataType2 dataType = NotiConfigManager.DataType2.T_SPO2;
        NotiConfigManager.NotiType notiType = NotiConfigManager.NotiType.T_LOWBATTERY;
        boolean available = NotiConfigManager.Companion.obtain(context).shouldNotify(dataType,notiType);
        if(!available) {
            Logger.debug("Notification","勿扰模式(血氧仪电量低)：推送发送失败！");
            return;
        }
        NotiConfigManager.Companion.obtain(context).recordNotifyTime(dataType,notiType);
        Logger.debug("Notification","勿扰模式(血氧仪电量低)：推送发送成功！");

        if (spo2LowBatteryNotification == null) {
            spo2LowBatteryNotification = new NotificationBuilder(context);
            spo2LowBatteryNotification
                    .init(R.mipmap.ic_launcher, "Warning", 5)
                    .setImportance(NotificationManager.IMPORTANCE_HIGH).setAutoCancel(true)
                    .setTitle(context.getString(R.string.app_name));
            spo2LowBatteryNotification.build();

        }
        Intent resultIntent = new Intent(context, MainActivity.class);
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                resultIntent,flag);
        String title = context.getString(R.string.noti_spo2_lowbattery);
        this.spo2LowBatteryNotification
                .prepare()
                .setContentText( title )
                .setContentIntent(pendingIntent);

        // Id 109 is fixed, so a repeated low-battery alert replaces the previous one until it is
        // cancelled or tapped.
        spo2LowBatteryNotification.show(109);
    }

}
