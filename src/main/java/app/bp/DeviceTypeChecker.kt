/*
 * Classifies devices from the SDK's Device model using the model enum, the advertised name prefix,
 * and values read through getExtraInfo and the extras map. Every version-range check goes through
 * compareVersions, which pads each dot-separated segment so that segments of different lengths
 * compare correctly. The object keeps no state beyond constant keys. Several helpers accept a
 * nullable Device but dereference it with !!, so they throw NullPointerException when given null.
 */
package app.bp

import app.resources2.Colors
import com.brirotro.sdk.model.Device
import com.brirotro.sdk.model.DeviceModel

/**
 * 设备类型判定工具单例。
 *
 * 按设备型号、名称前缀以及固件/硬件版本判断设备类型：O2 Ring、ECG、BLE Glucose、BP5S/BP5C、
 * MightySat、SpiroLink、AOJ设备、Oxyfit/Oxylink、O2/Kids、HS2S 等。
 */
object DeviceTypeChecker {

    /**
     * Used only by getTargetAccFrequency, while the two keys below index device.extras.
     */
    private val MIN_ACC_FREQUENCY = 10
    private val ACC_FREQUENCY_KEY = "accSamplingFrequency"
    private val SAMPLING_MULTIPLE_KEY = "samplingMultiple"

    // ===== Version Comparison =====

    private fun padRight(str: String, maxLen: Int): String {
        val sb = StringBuilder(str)
        for (i in 0 until maxLen) sb.append(" ")
        return sb.toString().substring(0, maxLen)
    }

    /**
     * A null version ranks below any non-null one, and two nulls throw. The result is the raw
     * String.compareTo difference, not just -1, 0 or 1, so callers only test its sign.
     */
    fun compareVersions(ver1: String?, ver2: String?): Int {
        if (ver1 == null && ver2 == null) throw RuntimeException("version can not be null")
        if (ver1 == null) return -1
        if (ver2 == null) return 1
        if (ver1 == ver2) return 0

        val arr1 = ver1.split(".").toTypedArray()
        val arr2 = ver2.split(".").toTypedArray()
        // The whole string length is at least the number of segments, so every segment gets
        // visited; any extra iterations append empty strings.
        val iMax = Math.max(ver1.length, ver2.length)
        val sb1 = StringBuilder(iMax)
        val sb2 = StringBuilder(iMax)
        for (i in 0 until iMax) {
            val iMaxLen = Math.max(
                if (i >= arr1.size) 0 else arr1[i].length,
                if (i >= arr2.size) 0 else arr2[i].length
            )
            val s1 = if (i >= arr1.size) "" else arr1[i]
            val s2 = if (i >= arr2.size) "" else arr2[i]
            // Each segment is left-padded to the width of the longer counterpart, so "2.10.0"
            // against "2.2.0" builds "2100" against "2 20", and '1' outranks a space, making
            // 2.10.0 the larger.
            sb1.append(s1.padStart(iMaxLen))
            sb2.append(s2.padStart(iMaxLen))
        }
        return sb1.toString().compareTo(sb2.toString())
    }

    fun isVersionEqual(ver1: String?, ver2: String?): Int {
        // This returns 0 only for equal non-null strings and -1 otherwise; it never returns 1.
        return if (ver1 != null && ver2 != null && ver1 == ver2) 0 else -1
    }

    // Plain lexicographic string comparison
    fun isVersionAtLeast(ver1: String?, min: String?): Boolean {
        return ver1 != null && min != null && ver1.compareTo(min) >= 0
    }

    // ===== Device Accessors =====

    fun getFirmwareVersion(device: Device): String? {
        return device.getExtraInfo("fwVersion") as String?
    }

    fun getHardwareVersion(device: Device): String? {
        return device.getExtraInfo("hwVersion") as String?
    }

    fun getProductType(device: Device): Int {
        // A null or non-numeric productType throws instead of falling back to a default.
        val extraInfo: Any = device.getExtraInfo("productType")
        return (extraInfo as Number).toInt()
    }

    fun isPatchLeadConnected(device: Device?): Boolean {
        // A missing key gives false, and a present value must be a Boolean or the cast throws.
        return if (device!!.extras["patchLeadStatus"] != null) {
            device.extras["patchLeadStatus"] as Boolean
        } else {
            false
        }
    }

    fun getSamplingMultiple(device: Device?): Int {
        val sm = device?.extras!![SAMPLING_MULTIPLE_KEY]
        // The value is parsed from its string form and defaults to 1 when absent; a null device or
        // null extras throws.
        return if (sm != null) Integer.parseInt(sm.toString()) else 1
    }

    fun getAccSamplingRate(device: Device?): Int {
        val acc = device?.extras!![ACC_FREQUENCY_KEY]
        // When the key is absent the frequency is 5, and the result is integer division by the
        // sampling multiple, so 25 with a multiple of 2 gives 12, and a multiple of 0 throws
        // ArithmeticException.
        val freq = if (acc != null) Integer.parseInt(acc.toString()) else 5
        val sm = getSamplingMultiple(device)
        return freq / sm
    }

    // Firmware at least 2.0.0 and ACC sampling frequency below 250
    fun canIncreaseAccFrequency(device: Device?): Boolean {
        // The value here is cast straight to Int rather than parsed. An absent key counts as 0,
        // which passes the under-250 test, so only the firmware check decides.
        val acc = if (device!!.extras[ACC_FREQUENCY_KEY] != null) {
            device.extras[ACC_FREQUENCY_KEY] as Int
        } else {
            0
        }
        return !isFirmwareBelow200(device) && acc < 250
    }

    // ===== Model / Firmware Classifiers =====

    fun isLegacyEcgDevice(device: Device?): Boolean {
        // The hardware version must equal "07" exactly, on product type 0.
        return getProductType(device!!) == 0 && isVersionEqual(getHardwareVersion(device), "07") == 0
    }

    fun isEcgHwAtLeast08(device: Device?): Boolean {
        return getProductType(device!!) == 0 && isVersionAtLeast(getHardwareVersion(device), "08")
    }

    fun hasEModelSuffix(device: Device?): Boolean {
        // The check is the same as isEModel.
        return device!!.name.endsWith("/E")
    }

    fun isEModel(device: Device?): Boolean {
        return device!!.name.endsWith("/E")
    }

    /** The BP-cuff patch, whose cuff battery is reported as a voltage. */
    fun isVoltageCuff(device: Device?): Boolean = device?.model == DeviceModel.VVBP

    /** The ambulatory BP patch, whose cuff runs on batteries. */
    fun isBatteryCuff(device: Device?): Boolean = device?.model == DeviceModel.VVABPM

    /** Battery cuffs report their level as a voltage band. */
    fun hasVoltageRange(device: Device?): Boolean = isBatteryCuff(device)

    // ===== SDK DeviceModel Checks =====

    fun isEcgDevice(device: Device): Boolean = DeviceModel.isECGDevice(device.model)
    /**
     * These checks use the SDK model enum, whereas the name checks below rely only on the
     * advertised name.
     */
    fun isBleGlucoseDevice(device: Device): Boolean = device.model == DeviceModel.BleSig_Glucose
    fun isSpiroLink(device: Device): Boolean = device.model == DeviceModel.SpiroLink
    fun isHs2s(device: Device): Boolean = device.model == DeviceModel.HS2S

    fun isOxygenModel(device: Device): Boolean {
        return device.model == DeviceModel.Checkme_O2 ||
               device.model == DeviceModel.ChoiceMMed_C208S ||
               device.model == DeviceModel.AOJ_O2 ||
               device.model == DeviceModel.MightySat
    }

    // ===== Name-Based Checks =====

    fun isBp5Series(deviceName: String): Boolean {
        return deviceName.startsWith("BP5S") ||
               deviceName.startsWith("BP5C")
    }

    fun isO2Ring(deviceName: String) = deviceName.startsWith("O2Ring")
    fun isO2C208S(deviceName: String) = deviceName.startsWith("O2_C208S")
    fun isBpAoj(deviceName: String) = deviceName.startsWith("BP_AOJ-")
    fun isO2Aoj(deviceName: String) = deviceName.startsWith("O2_AOJ")
    fun isTempAoj(deviceName: String) = deviceName.startsWith("Temp_AOJ")
    fun isMightySatName(deviceName: String) = deviceName.startsWith("O2_MightySat")
    fun isO2m(deviceName: String) = deviceName.startsWith("O2M")
    fun isO2Oxyfit(deviceName: String) = deviceName.startsWith("O2_Oxyfit")
    fun isO2Oxylink(deviceName: String) = deviceName.startsWith("O2_Oxylink")
    /**
     * The trailing space keeps this from matching names like "O2_Kids", "O2Ring" or "O2M".
     */
    fun isO2Space(deviceName: String) = deviceName.startsWith("O2 ")
    fun isO2Kids(deviceName: String) = deviceName.startsWith("O2_Kids")
    fun isO2BabyO2(deviceName: String) = deviceName.startsWith("O2_BabyO2")
    fun isBpTm(deviceName: String) = deviceName.startsWith("BP_TM-")
    fun isBpKn550bt(deviceName: String) = deviceName.startsWith("BP_KN-550BT")
    /**
     * Every name that matches this or isBpAoj33 also matches isBpAoj.
     */
    fun isBpAoj30(deviceName: String) = deviceName.startsWith("BP_AOJ-30")
    fun isBpAoj33(deviceName: String) = deviceName.startsWith("BP_AOJ-33")

    fun extractAojModel(deviceName: String): String {
        return try {
            if (deviceName.startsWith("O2_AOJ-") || deviceName.startsWith("Temp_AOJ-") || deviceName.startsWith("BP_AOJ-")) {
                // The method returns the piece after the first underscore, so "BP_AOJ-30" gives
                // "AOJ-30", and any name with another prefix gives "AOJ".
                deviceName.split("_")[1]
            } else "AOJ"
        } catch (e: Exception) { "AOJ" }
    }

    fun getAojTempType(deviceName: String): Int {
        // The 20A prefix is tested first, and any other name, including other AOJ thermometers,
        // gets the default type.
        return when {
            deviceName.startsWith("Temp_AOJ-20A") -> Colors.TEMP_TYPE_20A
            deviceName.startsWith("Temp_AOJ-20F") -> Colors.TEMP_TYPE_20F
            else -> Colors.TEMP_TYPE_DEFAULT
        }
    }

    // ===== Firmware Version Checks =====

    fun isFirmwareAtLeast200(device: Device?): Boolean = compareVersions(getFirmwareVersion(device!!), "2.0.0") >= 0
    /**
     * A missing firmware version compares as -1, so every Below check returns true and every
     * AtLeast check returns false.
     */
    fun isFirmwareBelow200(device: Device?): Boolean = compareVersions(getFirmwareVersion(device!!), "2.0.0") < 0
    fun isFirmwareAtLeast220(device: Device?): Boolean = compareVersions(getFirmwareVersion(device!!), "2.2.0") >= 0
    fun isFirmwareBelow220(device: Device?): Boolean = compareVersions(getFirmwareVersion(device!!), "2.2.0") < 0
    fun isFirmwareBelow300(device: Device?): Boolean = compareVersions(getFirmwareVersion(device!!), "3.0.0") < 0
    fun isFirmwareAtLeast300(device: Device?): Boolean = compareVersions(getFirmwareVersion(device!!), "3.0.0") >= 0

    // ===== MAC Prefix Checks =====

    fun isMacPrefixB4E782(deviceName: String) = deviceName.startsWith("B4:E7:82")

    // ===== Algorithm Checks =====

    // With first-beat enabled, raises the target ACC frequency to at least MIN_ACC_FREQUENCY when the old one was below it
    fun getTargetAccFrequency(oldAccFrequency: Int, targetAccFrequency: Int, ecgTargetMultiple: Int, ecgFirstbeatOpen: Int): Int {
        var target = targetAccFrequency
        // With first-beat on, an old frequency of 3 and a target of 5 give 10, a target of 25
        // stays 25, and an old frequency of 10 or more leaves the target unchanged.
        if (ecgFirstbeatOpen >= 1) {
            var frequency = MIN_ACC_FREQUENCY
            if (oldAccFrequency >= frequency) {
                frequency = targetAccFrequency
            }
            if (frequency >= targetAccFrequency) {
                target = frequency
            }
        }
        return target
    }

    fun isFbAlgoEnabled(targetAccFrequency: Int, targetEcgMultiple: Int, fbAlgoOpen: Int): Boolean {
        // For example, (5, 1, 0) returns true and (4, 1, 0) returns false.
        return fbAlgoOpen >= 0 && targetAccFrequency >= 5 && targetEcgMultiple >= 1
    }
}
