/*
 * Holds the app's view of one monitored device: identity and signal strength, connection state,
 * type, firmware and hardware versions, battery, lead, flash-upload and binding details, plus an
 * optional SDK Device it may have been built from. Instances come either from an SDK Device,
 * starting unconnected with an unknown type that setDeviceType later fills in from the SDK model,
 * or from the full constructor with its defaults. writeToParcel and CREATOR.createFromParcel must
 * walk the fields in the same order, with the same null flags, so a field added to one must be
 * added at the same position in the other.
 */
package com.brirotro.vitalsmonitor.model

import android.os.Parcel
import android.os.Parcelable
import ble.ConnectionState
import ble.DeviceModel2
import ble.DeviceModel2.DeviceType
import com.brirotro.model.ChargerInfo
import com.brirotro.sdk.model.Device
import com.brirotro.sdk.model.DeviceModel as SdkDeviceModel
import java.io.Serializable
import vitals.device.FlashState

class DeviceModel : DeviceModel2 {
    /**
     * Set when built from or parcelled with an SDK Device; it travels through the parcel as a
     * Serializable.
     */
    var deviceNative: Device? = null

    override var id: String
    override var name: String
    override var rssi: Int
    override var connectionState: ConnectionState
    override var deviceType: DeviceType

    var fwVersion: String? = null
    var fwChargeVersion: String? = null
    var hwVersion: String? = null
    var batteryPercent: Int? = null
    /**
     * Written to the parcel by enum name, so renaming a constant breaks reading parcels written
     * under the old name.
     */
    var batteryStatus: ChargeStatus
    var chargerInfo_200: ChargerInfo? = null

    var batteryCanOTA: Boolean = false
    var leadOn = false
    var isAcquiring = false
    var isUsing = false

    var lastBindTime: Long? = null
    var lastUnBindTime: Long? = null

    /**
     * Parcelled inline with no null flag, so it must always hold a value; the full constructor
     * defaults it to FlashState(0, 0, Compledted).
     */
    var flashState: FlashState

    /**
     * Strips the "ECGRec_" prefix and turns slashes into underscores, e.g. name "ECGRec_AB/12"
     * gives "AB_12"; it is computed on every read, so it follows later name changes.
     */
    val deviceCode: String
        get() = name.replace("ECGRec_", "").replace("/", "_")

    val isECGMode: Boolean
        get() = Companion.isECGMode(deviceType)

    var syncCount = 0

    var accFrequency = 0

    var bindBatchId: String? = null

    /**
     * Starts from the SDK device's id, name and rssi with UnConnect and UNKNOW type; every other
     * field takes the full constructor's default before deviceNative is stored.
     */
    constructor(deviceNative: Device) : this(
        deviceNative.id,
        deviceNative.name,
        deviceNative.rssi,
        ConnectionState.UnConnect,
        DeviceType.UNKNOW
    ) {
        this.deviceNative = deviceNative
    }

    /**
     * Every parameter except id, name and rssi has a default, so callers and CREATOR can name only
     * the values they have.
     */
    constructor(
        id: String,
        name: String,
        rssi: Int,
        connectionState: ConnectionState = ConnectionState.UnConnect,
        deviceType: DeviceType = DeviceType.UNKNOW,
        fwVersion: String? = null,
        fwChargeVersion: String? = null,
        hwVersion: String? = null,
        batteryPercent: Int? = null,
        batteryStatus: ChargeStatus = ChargeStatus.UNKNOW,
        chargerInfo_200: ChargerInfo? = null,
        batteryCanOTA: Boolean = false,
        leadOn: Boolean = false,
        flashState: FlashState = FlashState(0, 0, FlashState.UploadState.Compledted),
        syncCount: Int = 0,
        deviceNative: Device? = null,
        accFrequency: Int = 0,
        bindBatchId: String? = null,
        isAcquiring: Boolean = false,
        isUsing: Boolean = false,
        lastBindTime: Long? = null,
        lastUnBindTime: Long? = null
    )
            : super(
        id, name, rssi, connectionState, deviceType
    ) {
        // The overridden properties go to the superclass constructor and are assigned again here,
        // because this class declares them itself and Kotlin requires each to be initialised in
        // the constructor body.
        this.id = id
        this.name = name
        this.rssi = rssi
        this.connectionState = connectionState
        this.deviceType = deviceType
        this.fwVersion = fwVersion
        this.fwChargeVersion = fwChargeVersion
        this.hwVersion = hwVersion
        this.batteryPercent = batteryPercent
        this.batteryStatus = batteryStatus
        this.chargerInfo_200 = chargerInfo_200
        this.batteryCanOTA = batteryCanOTA
        this.leadOn = leadOn
        this.flashState = flashState
        this.syncCount = syncCount
        this.deviceNative = deviceNative
        this.accFrequency = accFrequency
        this.bindBatchId = bindBatchId
        this.isAcquiring = isAcquiring
        this.isUsing = isUsing
        this.lastBindTime = lastBindTime
        this.lastUnBindTime = lastUnBindTime
    }

    /**
     * Writes fields in the fixed order createFromParcel reads them; nullable numbers use an int
     * flag, 0 for null or 1 followed by the value, e.g. batteryPercent 80 writes 1 then 80, while
     * null writes only 0.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(name)
        out.writeInt(rssi)
        out.writeParcelable(connectionState, flags)
        // Stored by name and restored with valueOf, which throws if the name no longer exists in
        // DeviceType.
        out.writeString(deviceType.name)
        out.writeString(fwVersion)
        out.writeString(fwChargeVersion)
        out.writeString(hwVersion)
        batteryPercent.let {
            if (it == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(it)
            }
        }
        out.writeString(batteryStatus.name)
        // ChargerInfo here and the SDK Device below go through Java serialization, so both types
        // must stay Serializable.
        out.writeSerializable(chargerInfo_200)
        out.writeInt(if (batteryCanOTA) 1 else 0)
        out.writeInt(if (leadOn) 1 else 0)
        // FlashState writes its own fields inline, matched on the read side by FlashState.CREATOR.
        flashState.writeToParcel(out, flags)
        out.writeInt(syncCount)
        out.writeSerializable(deviceNative)
        out.writeInt(accFrequency)
        out.writeString(bindBatchId)
        out.writeInt(if (isAcquiring) 1 else 0)
        out.writeInt(if (isUsing) 1 else 0)
        lastBindTime.let {
            if (it == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeLong(it)
            }
        }
        lastUnBindTime.let {
            if (it == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeLong(it)
            }
        }
    }

    /**
     * Lists identity, firmware, battery, lead and flash fields only; rssi, connection state,
     * binding, timing and sync fields are left out.
     */
    override fun toString(): String {
        return "DeviceModel(id=$id, name=$name, deviceType=$deviceType, fwVersion=$fwVersion, fwChargeVersion=$fwChargeVersion, hwVersion=$hwVersion, batteryPercent=$batteryPercent, batteryStatus=$batteryStatus, batteryCanOTA=$batteryCanOTA, leadOn=$leadOn, flashState=$flashState)"
    }

    // Maps the SDK's device model onto the app's device type
    fun setDeviceType(deviceType: SdkDeviceModel) {
        // Several SDK models collapse onto one app type, e.g. VV330_1 and VV330_2 both become
        // VV330, and AOJ_O2, MightySat and ChoiceMMed_C208S become Checkme_O2; any model not
        // listed becomes UNKNOW.
        val type = when (deviceType) {
            SdkDeviceModel.VV200 -> DeviceType.VV200
            SdkDeviceModel.VV310 -> DeviceType.VV310
            SdkDeviceModel.VV330, SdkDeviceModel.VV330_1, SdkDeviceModel.VV330_2 -> DeviceType.VV330
            SdkDeviceModel.VVBP -> DeviceType.VVBP
            SdkDeviceModel.ChoiceMMed_C208S, SdkDeviceModel.Checkme_O2 -> DeviceType.Checkme_O2
            SdkDeviceModel.BP5S, SdkDeviceModel.BleSig_BP -> DeviceType.BP5S
            SdkDeviceModel.BleSig_Glucose -> DeviceType.GLUCOSE
            SdkDeviceModel.AOJ_O2 -> DeviceType.Checkme_O2
            SdkDeviceModel.AOJ_TEMP -> DeviceType.TEMP
            SdkDeviceModel.AOJ_BP -> DeviceType.BP5S
            SdkDeviceModel.BP_KN550BT -> DeviceType.BP5S
            SdkDeviceModel.HS2S -> DeviceType.SCALE
            SdkDeviceModel.MightySat -> DeviceType.Checkme_O2
            SdkDeviceModel.SpiroLink -> DeviceType.PEF
            else -> DeviceType.UNKNOW
        }
        this.deviceType = type
    }

    enum class ChargeStatus : Serializable {
        INCHARGING_NOT_COMPLETE,
        INCHARGING_COMPLETE, NOT_INCHARGING, UNKNOW
    }

    companion object {

        /**
         * True only for VV330, VVBP and VVABPM; every other type, UNKNOW included, is not ECG
         * mode.
         */
        fun isECGMode(deviceType: DeviceType): Boolean {
            return deviceType == DeviceType.VV330
                    || deviceType == DeviceType.VVBP
                    || deviceType == DeviceType.VVABPM
        }

        @JvmField
        val CREATOR: Parcelable.Creator<DeviceModel> = object : Parcelable.Creator<DeviceModel> {

            override fun createFromParcel(parcel: Parcel): DeviceModel {
                // Kotlin evaluates named arguments in the order written, so this argument list is
                // the read order and must mirror writeToParcel field for field; the !! reads throw
                // if a required string or the connection state came back null.
                return DeviceModel(
                    id = parcel.readString()!!,
                    name = parcel.readString()!!,
                    rssi = parcel.readInt(),
                    connectionState = parcel.readParcelable<ConnectionState>(
                        DeviceModel::class.java.classLoader
                    )!!,
                    deviceType = DeviceType.valueOf(parcel.readString()!!),
                    fwVersion = parcel.readString(),
                    fwChargeVersion = parcel.readString(),
                    hwVersion = parcel.readString(),
                    batteryPercent = if (parcel.readInt() != 0) parcel.readInt() else null,
                    batteryStatus = ChargeStatus.valueOf(parcel.readString()!!),
                    chargerInfo_200 = parcel.readSerializable() as ChargerInfo?,
                    batteryCanOTA = parcel.readInt() != 0,
                    leadOn = parcel.readInt() != 0,
                    flashState = FlashState.CREATOR.createFromParcel(parcel),
                    syncCount = parcel.readInt(),
                    deviceNative = parcel.readSerializable() as Device?,
                    accFrequency = parcel.readInt(),
                    bindBatchId = parcel.readString(),
                    isAcquiring= parcel.readInt() != 0,
                    isUsing= parcel.readInt() != 0,
                    lastBindTime = if(parcel.readInt() != 0)  parcel.readLong()  else null,
                    lastUnBindTime= if(parcel.readInt() != 0) parcel.readLong() else null ,
                )
            }

            // Returns the empty typed array that Parcelable.Creator requires for arrays of this
            // class.
            override fun newArray(size: Int): Array<DeviceModel?> {
                return arrayOfNulls(size)
            }
        }
    }

}
