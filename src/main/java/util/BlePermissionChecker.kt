/*
 * Runs the host's Bluetooth readiness check as a small state machine. check() asks only for
 * permissions not yet granted, and the host must forward the permission result through
 * onRequestPermissionsResult. If every permission is held, the checker asks for Bluetooth to be
 * switched on, and the host forwards that outcome through onActivityResult. The two request codes
 * keep the two stages apart, and each finished stage ends in one listener call.
 */
package util

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.settings.SettingsStore

/**
 * Asks for the Bluetooth permissions, then for Bluetooth to be switched on, and reports the
 * outcome to [listener]: 0 ready, 1 a permission refused, 2 Bluetooth left off. The host forwards
 * its permission and activity results here.
 */
class BlePermissionChecker(private val activity: Activity, private val listener: (Int) -> Unit) {

    fun check() {
        // A permission already granted is never asked for again, so an empty list goes straight to
        // the Bluetooth step without showing a dialog.
        val missing = SettingsStore.getBluetoothPermissions().filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            checkBluetooth()
        } else {
            ActivityCompat.requestPermissions(activity, missing.toTypedArray(), REQUEST_PERMISSIONS)
        }
    }

    fun onRequestPermissionsResult(requestCode: Int) {
        if (requestCode != REQUEST_PERMISSIONS) return
        // Each permission is checked again here rather than read from the callback's grant arrays,
        // so a single refusal reports 1.
        val granted = SettingsStore.getBluetoothPermissions().all {
            ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED
        }
        if (granted) checkBluetooth() else listener(1)
    }

    fun onActivityResult(requestCode: Int) {
        if (requestCode == REQUEST_ENABLE) listener(if (isBluetoothOn()) 0 else 2)
    }

    private fun checkBluetooth() {
        if (isBluetoothOn()) {
            listener(0)
        } else {
            activity.startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE)
        }
    }

    /**
     * A device with no adapter gives null, which counts as off.
     */
    private fun isBluetoothOn(): Boolean = BluetoothAdapter.getDefaultAdapter()?.isEnabled == true

    companion object {
        private const val REQUEST_PERMISSIONS = 0x51
        private const val REQUEST_ENABLE = 0x52
    }
}
