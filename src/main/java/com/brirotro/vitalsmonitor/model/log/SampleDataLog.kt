/*
 * Flattens one SDK sample packet and the account into a record of nullable fields, all filled once
 * in the init block. Device models collapse to short type strings. Motion samples split into xyz
 * rows plus optional per-sample offsets. Boolean flags become 0 or 1, and an optional blood
 * pressure model becomes a "systolic/diastolic" string.
 */
package com.brirotro.vitalsmonitor.model.log

import util.TimeUtils
import com.brirotro.sdk.model.DeviceModel
import com.brirotro.sdk.model.Motion
import com.brirotro.sdk.model.SampleData
import com.brirotro.sdk.model.common.DataType.DataKey
import com.brirotro.vitalsmonitor.model.Account
import com.brirotro.vitalsmonitor.model.BloodPressureModel

class SampleDataLog(account: Account, sampleData: SampleData, bpModel: BloodPressureModel?) {

    enum class DeviceType(val type: String) {
        Unknown("Unknown"),
        VV310("VV310"),
        VV310_1("VV310_1"),
        VV330("VV330"),
        BP("BP")
    }

    /**
     * The three VV330 variants all map to the single VV330 string, and any model not listed gives
     * Unknown.
     */
    private fun formatDeviceModel(deviceMode: DeviceModel): String {
        return when (deviceMode) {
            DeviceModel.VV310 -> DeviceType.VV310.type
            DeviceModel.VV310_1 -> DeviceType.VV310_1.type
            DeviceModel.VV330, DeviceModel.VV330_1, DeviceModel.VV330_2 -> DeviceType.VV330.type
            DeviceModel.VVBP -> DeviceType.BP.type
            else -> DeviceType.Unknown.type
        }
    }

    companion object {


        /**
         * Null and false both give 0, so a missing flag cannot be told apart from a false one.
         */
        fun booleanToInt(b: Boolean?): Int {
            b ?: return 0
            return if (b) 1 else 0
        }
    }


    var button: Long? = null

    var accountId: String? = null
    var deviceId: String? = null
    var deviceName: String? = null
    var deviceType: String? = null


    var rri: IntArray? = null

    var rwl: IntArray? = null
    var ecg: IntArray? = null
    var accOffset: IntArray? = null
    var acc: Array<IntArray>? = null
    var magnification: Int? = null
    var activity: Int? = null
    var leadOn: Int? = null
    var flash: Int? = null

    var hr: Int? = null
    var rr: Int? = null
    var sf: Int? = null

    var recordTime: Long? = null
    var receiveTime: Long? = null

    var accAccuracy: Int? = null
    var bp: String? = null


    init {
        accountId = account.accountId

        deviceId = sampleData.deviceID
        deviceName = sampleData.deviceSN
        deviceType = formatDeviceModel(sampleData.deviceModel)

        this.rri = sampleData.getData(DataKey.rri)
        this.rwl = sampleData.getData(DataKey.rwl)
        this.ecg = sampleData.getData(DataKey.ecg)

        val acc = sampleData.getData<Any>(DataKey.acc)
        if (acc != null) {
            // The acc entry must be a Motion array, because this cast throws for any other array
            // type.
            val motions = acc as Array<Motion>
            var hasOffset = false
            for (m in motions) {
                if (m.offset != null) {
                    hasOffset = true
                }
            }
            // Offsets are kept only if at least one motion has one, and missing ones become 0. For
            // example, offsets null, 5, null give 0, 5, 0, while all-null offsets leave accOffset
            // null.
            if (hasOffset) {
                accOffset = motions.map { input ->
                    if (input.offset == null) 0 else input.offset!!
                }.toIntArray()
            }
            // Each motion becomes a three-element row in x, y, z order, so acc[i] lines up with
            // accOffset[i].
            this.acc = motions.map { input ->
                val data = IntArray(3)
                data.set(0, input.x)
                data.set(1, input.y)
                data.set(2, input.z)
                data
            }.toTypedArray()
        }
        magnification = sampleData.getData(DataKey.magnification)

        activity = booleanToInt(sampleData.getData(DataKey.activity))
        leadOn = booleanToInt(sampleData.getData(DataKey.leadOn))
        flash = booleanToInt(sampleData.getData(DataKey.flash))

        hr = sampleData.getData(DataKey.HR)
        rr = sampleData.getData(DataKey.RR)
        // sf is set to this packet's ECG sample count and stays null when there is no ECG data.
        sf = ecg?.size

        recordTime = sampleData.getData(DataKey.time)
        receiveTime = TimeUtils.now()

        accAccuracy = sampleData.getData(DataKey.accAccuracy)

        if (bpModel != null) {
            // Systolic 120 and diastolic 80 give "120/80". Without a model, bp stays null.
            bp = "${bpModel.systolic}" + "/" + "${bpModel.diastolic}"
        }

    }
}
