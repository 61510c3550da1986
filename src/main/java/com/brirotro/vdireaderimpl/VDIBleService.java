/*
 * Bound Android service that a client switches between foreground and background, and that on
 * Samsung devices from Android M on holds a partial wake lock for its whole life. Clients bind,
 * reach the instance through LocalBinder.getService, may call setNotification, then call
 * foreground or background. onStartCommand returns START_STICKY, so the system recreates the
 * service after killing it. onDestroy leaves the foreground state and releases the wake lock.
 */
package com.brirotro.vdireaderimpl;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import com.brirotro.vdiutility.viLog;

public class VDIBleService extends Service{
	private final IBinder binder = new LocalBinder();
	private Notification notification;
	private PowerManager.WakeLock wakeLock = null;
	public VDIBleService() {
	}

	/**
	 * Creates the lock once and reuses it; the isHeld check keeps a second call from acquiring
	 * again, since a wake lock is reference counted by default.
	 */
	private void acquireWakeLock() {
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					this.getClass().getCanonicalName());
		}
		if (!wakeLock.isHeld()) {
			viLog.i("@@@VDIBleService", "call acquireWakeLock");
			wakeLock.acquire();
		}
	}

	private void releaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			viLog.i("@@@VDIBleService", "call releaseWakeLock");
			wakeLock.release();
		}
	}
	public void background(){
		// Passing true removes the notification as well as leaving the foreground state.
		stopForeground(true);
	}
	/**
	 * startForeground needs a non-zero id. If no notification was set beforehand, a minimal one
	 * with a system Bluetooth icon (the manifest sets no app icon) and a channel where required
	 * is created and kept.
	 */
	public void foreground(){
		if(notification == null){
			Notification.Builder builder;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				nm.createNotificationChannel(new NotificationChannel("vdi_ble_service",
						"VDI reader", NotificationManager.IMPORTANCE_LOW));
				builder = new Notification.Builder(this, "vdi_ble_service");
			} else {
				builder = new Notification.Builder(this);
			}
			notification = builder.setSmallIcon(android.R.drawable.stat_sys_data_bluetooth).build();
		}
		// The same id 1231 is used on every call, so repeated calls keep a single notification.
		startForeground(1231, notification);
	}
	@Override
	public IBinder onBind(Intent intent) {
		viLog.i("@@@VDIBleService", "onBind");
		// Every bind returns the same binder, whose getService hands back this instance directly,
		// so it serves clients in the same process.
		return binder;
	}
	public class LocalBinder extends Binder {
		public VDIBleService getService() {
			return VDIBleService.this;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return Service.START_STICKY;
	}
	@Override
	public void onCreate() {
		viLog.i("@@@VDIBleService", "onCreate");
		super.onCreate();
		if (Build.MANUFACTURER.equalsIgnoreCase("samsung")
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			acquireWakeLock();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopForeground(true);
		releaseWakeLock();
		// Dropping the reference makes a later acquireWakeLock build a fresh lock instead of
		// reusing the released one.
		if(wakeLock != null){
			wakeLock = null;
		}

	}
	/**
	 * Takes effect on the next foreground call; a notification set here is used as given, and the
	 * default one is not built.
	 */
	public void setNotification(Notification notification) {
		this.notification = notification;
	}
}
