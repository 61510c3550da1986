/*
 * Process-wide singleton that holds up to four scanner handles, starts the ones that match a
 * requested device type, and passes scanned devices to a single listener. The scanning flag lives
 * in the companion and is shared by all callers, and enableScanning and disableScanning post each
 * change as a StateEvent on the default EventBus. The scanner for the chosen type must be set
 * before startScan, because startScan dereferences it with !!. stopScan clears the listener, so
 * onDeviceScanned does nothing after it.
 */
package com.brirotro.vitalsmonitor.device

import android.annotation.SuppressLint
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.brirotro.vitalsmonitor.model.DeviceModel
import java.io.Serializable
import vitals.device.DeviceCallback as ScanListener
import vitals.device.ScanControl as Scanner
import app.event.StateEvent
import app.settings.SettingsStore
import org.greenrobot.eventbus.EventBus

class ScanManager {

    val context: Context
    private var primaryScanner: Scanner? = null
    private var v300Scanner: Scanner? = null
    private var bp5sScanner: Scanner? = null
    private var spo2Scanner: Scanner? = null
    private var scanListener: ScanListener? = null

    private constructor(mContext: Context) {
        context = mContext
    }

    /**
     * Forwards to the listener given to startScan, and drops the device when no listener is set,
     * either before a scan starts or after stopScan.
     */
    fun onDeviceScanned(device: DeviceModel) {
        scanListener?.let {
            it.onDeviceUpdate(device)
        }
    }

    // Updates the scanning flag and broadcasts the new state
    fun enableScanning() {
        scanning = true
        EventBus.getDefault().post(StateEvent(scanning))
    }

    fun disableScanning() {
        scanning = false
        EventBus.getDefault().post(StateEvent(scanning))
    }

    fun setPrimaryScanner(iscan: Scanner) {
        this.primaryScanner = iscan
    }

    fun setV300Scanner(iscan: Scanner) {
        this.v300Scanner = iscan
    }

    fun setBp5sScanner(iscan: Scanner) {
        this.bp5sScanner = iscan
    }

    fun getPrimaryScanner(): Scanner? {
        return this.primaryScanner
    }

    fun getV300Scanner(): Scanner? {
        return this.v300Scanner
    }

    fun getBp5sScanner(): Scanner? {
        return this.bp5sScanner
    }

    fun getSpo2Scanner(): Scanner? {
        return this.spo2Scanner
    }

    /**
     * Unlike setPrimaryScanner, this accepts null. stopScan then skips this scanner, and startScan
     * throws a NullPointerException if its type is requested.
     */
    fun setPrimaryScannerOrNull(scanner: Scanner?) {
        this.primaryScanner = scanner
    }

    fun setV300ScannerOrNull(scanner: Scanner?) {
        this.v300Scanner = scanner
    }

    fun setBp5sScannerOrNull(scanner: Scanner?) {
        this.bp5sScanner = scanner
    }

    fun setSpo2ScannerOrNull(scanner: Scanner?) {
        this.spo2Scanner = scanner
    }

    fun setSpo2Scanner(iscan: Scanner) {
        this.spo2Scanner = iscan
    }

    /**
     * Returns at once while already scanning, so a second call keeps the first listener. All
     * starts both the primary and V300 scanners, and DeviceType.V300 starts only v300Scanner. The
     * device SN is cleared only for All and V200.
     */
    fun startScan(builder: Builder, listener: ScanListener) {
        if (scanning) return
        if (builder.deviceType == DeviceType.All) {
            SettingsStore.setDeviceSN(context, "")
            primaryScanner!!.startScan()
            v300Scanner!!.startScan()
        } else if (builder.deviceType == DeviceType.V200) {
            SettingsStore.setDeviceSN(context, "")
            primaryScanner!!.startScan()
        } else if (builder.deviceType == DeviceType.V300) {
            v300Scanner!!.startScan()
        } else if (builder.deviceType == DeviceType.SpO2) {
            spo2Scanner!!.startScan()
        } else if (builder.deviceType == DeviceType.BP5S) {
            bp5sScanner!!.startScan()
        }
        // Listener and flag are set only after the scanners start, so if a !! throws, neither one
        // changes.
        this.scanListener = listener
        enableScanning()
    }

    fun stopScan() {
        // Does nothing unless scanning. Otherwise it stops every non-null scanner, whichever type
        // was started.
        if (!scanning) return
        this.scanListener = null
        primaryScanner?.stopScan()
        v300Scanner?.stopScan()
        spo2Scanner?.stopScan()
        bp5sScanner?.stopScan()
        disableScanning()
    }

    /**
     * Parcelable holder whose only state is deviceType (default All), which is written and read
     * back as a Serializable.
     */
    class Builder : Parcelable {
        var deviceType: DeviceType = DeviceType.All

        constructor()
        constructor(parcel: Parcel) : this() {
            deviceType = parcel.readSerializable() as DeviceType
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeSerializable(deviceType)
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun toString(): String {
            return "Builder(deviceType=$deviceType)"
        }

        /**
         * Returns this same instance so calls can be chained.
         */
        fun withDeviceType(deviceType: DeviceType): Builder {
            this.deviceType = deviceType
            return this
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Builder> {
                override fun createFromParcel(parcel: Parcel): Builder {
                    return Builder(parcel)
                }

                override fun newArray(size: Int): Array<Builder?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: ScanManager? = null
        @Volatile
        private var scanning: Boolean = false

        fun isScanning(): Boolean {
            return scanning
        }

        /**
         * Changes the flag without broadcasting StateEvent, unlike enableScanning and
         * disableScanning.
         */
        fun setScanning(scanning: Boolean) {
            Companion.scanning = scanning
        }

        /**
         * Double-checked locking. Only the first caller's context is used, and later ctx values
         * are ignored.
         */
        fun getInstance(ctx: Context): ScanManager {
            if (instance == null) {
                synchronized(ScanManager::class.java) {
                    if (instance == null) {
                        instance = ScanManager(ctx.applicationContext)
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * Serializable so Builder can pass it through writeSerializable and readSerializable.
     */
    enum class DeviceType : Serializable {
        All,
        V200,
        V300,
        SpO2,
        BP5S
    }

}
