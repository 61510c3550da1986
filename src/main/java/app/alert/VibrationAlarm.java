/*
 * Looks up the system vibrator once when built and, while vibration is switched on, buzzes it for
 * 200 ms on each vibrate() call. The enable flags are plain setters, while vibrate, close and the
 * lookup share the object's monitor. A MediaPlayer error runs close and then the lookup again, and
 * reports the error as handled.
 */
package app.alert;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

import java.io.Closeable;

public final class VibrationAlarm implements Closeable, MediaPlayer.OnErrorListener {
    private final Context context;
    private Vibrator vibrator;
    private boolean alarmEnabled;
    private boolean vibrateEnabled;

    public VibrationAlarm(Context context) {
        this.context = context;
        this.initVibrator();
    }

    /**
     * Only fills the field while it is null, so later calls keep the first instance.
     */
    private synchronized void initVibrator() {
        if (this.vibrator == null) {
            Vibrator service = (Vibrator)this.context.getSystemService("vibrator");
            this.vibrator = service;
        }

    }

    public synchronized void vibrate() {
        Vibrator vibrator;
        if (this.vibrateEnabled) {
            vibrator = this.vibrator;
            long durationMs = (long)200;
            vibrator.vibrate(durationMs);
        }

    }

    public void setAlarmEnabled(boolean alarmEnabled) {
        this.alarmEnabled = alarmEnabled;
    }

    @Override
    public synchronized void close() {
    }

    public void setVibrateEnabled(boolean vibrateEnabled) {
        this.vibrateEnabled = vibrateEnabled;
    }

    @Override
    public synchronized boolean onError(MediaPlayer player, int what, int extra) {
        this.close();
        this.initVibrator();
        // Returning true tells MediaPlayer the error was handled, so its completion listener is
        // not called for it.
        return true;
    }
}
