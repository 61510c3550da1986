package ble

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.LocationManager
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat

/**
 * Watches the Bluetooth adapter and the location setting for the device managers of both
 * processes: each change calls [onBluetoothStateChanged] or [onLocationStateChanged]. The
 * companion answers the current states.
 */
abstract class BluetoothLocationMonitor<M>(context: Context) {

    private val stateReceiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) {
            when (intent.action) {
                BluetoothAdapter.ACTION_STATE_CHANGED -> {
                    // Only the settled states count; TURNING_ON/OFF are passed over.
                    when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                        BluetoothAdapter.STATE_ON -> onBluetoothStateChanged(true)
                        BluetoothAdapter.STATE_OFF -> onBluetoothStateChanged(false)
                    }
                }
                LocationManager.PROVIDERS_CHANGED_ACTION -> onLocationStateChanged(isLocationEnabled(ctx))
            }
        }
    }

    init {
        val filter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION)
        ContextCompat.registerReceiver(
            context.applicationContext, stateReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    open fun onBluetoothStateChanged(enabled: Boolean) {}

    open fun onLocationStateChanged(enabled: Boolean) {}

    companion object {
        /** The companion itself, for callers that ask `BluetoothLocationMonitor.instance`. */
        val instance: Companion
            get() = this

        fun isBleSupported(context: Context): Boolean =
            context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)

        /** A device without a Bluetooth adapter counts as disabled. */
        fun isBluetoothEnabled(context: Context): Boolean {
            val manager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?
            return manager?.adapter?.isEnabled == true
        }

        fun isLocationEnabled(context: Context): Boolean {
            val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
                ?: return false
            return LocationManagerCompat.isLocationEnabled(manager)
        }

        fun getLocationState(context: Context): Boolean = isLocationEnabled(context)
    }
}
