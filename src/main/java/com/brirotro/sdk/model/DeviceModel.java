/*
 * Lists the device models, each with a numeric code that no other constant shares, and groups them
 * into families. valueOf(int) turns a code back into a model. The static predicates sort a model
 * into ECG, temperature, health or other, and a separate check tests the BleSig_ name prefix.
 */
package com.brirotro.sdk.model;

/**
 * @hide
 */
public enum DeviceModel {

    Unknown(0),
    VV200(0x01),        //温度设备
    VV310(0x02),
    VV310_1(0x03),
    VV330(0x04),
    VV340(0x05),
    VVBP(0x06),
    VVABPM(0x07),
    VV330_1(0x08),
    Checkme_O2(0x09),
    BP5S(0x0A),
    Holter(0x0B),
    BleSig_Glucose(0x0C),
    VV330_2(0x0D),
    ChoiceMMed_C208S(0x0E),
    BleSig_BP(0x0F),
    AOJ_TEMP(0x10),
    AOJ_O2(0x11),
    AOJ_BP(0x12),
    SpiroLink(0x13),
    MightySat(0x14),
    HS2S(0x15),
    ABPM(0x16),
    BP_KN550BT(0x17),
    ;
    public int value;

    DeviceModel(int value) {
        this.value = value;
    }

    /**
     * Scans the codes in order; any code with no constant, such as 0x30, gives Unknown, and so
     * does 0.
     */
    public static DeviceModel valueOf(int value) {
        for (DeviceModel model : values()) {
            if (model.value == value)
                return model;
        }
        return Unknown;
    }

    public static boolean isECGDevice(DeviceModel deviceModel) {
        return deviceModel == VV330 || deviceModel == VV340 || deviceModel == VVBP || deviceModel == VVABPM || deviceModel == VV330_1 || deviceModel == VV330_2;
    }

    public static boolean isTemperatureDevice(DeviceModel deviceModel) {
        return deviceModel == VV200;

    }

    public static boolean isHealthDevice(DeviceModel deviceModel) {
        return deviceModel == VV310 || deviceModel == VV310_1;
    }

    /**
     * The complement of the three groups; for example, Unknown, Checkme_O2 and HS2S count as
     * other.
     */
    public static boolean isOtherDevice(DeviceModel deviceModel) {
        return !isECGDevice(deviceModel) && !isTemperatureDevice(deviceModel) && !isHealthDevice(deviceModel);
    }

    public static boolean isBleSigDevice(DeviceModel deviceModel) {
        // Matches BleSig_Glucose and BleSig_BP by constant name, so renaming a constant changes
        // the result; a null argument throws.
        return deviceModel.name().startsWith("BleSig_");
    }
}
