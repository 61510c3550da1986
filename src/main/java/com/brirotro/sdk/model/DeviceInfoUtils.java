/*
 * Classifies devices and reads and writes their attributes. A model is chosen from the device
 * name, or from an id prefix when there is no name, and for two name prefixes the serial number is
 * cut from the name; the predicates then group models into families. Attribute values come in as
 * maps keyed by ReadDeviceInfo.DEVICE_INFO_KEY names, and each parser falls back to a fixed value
 * on any failure. The results are stored in a Device's extra info under string keys, and each
 * getter reads back the key its setter writes. The VV310 overrides in the setters read the model,
 * so the model must be set first, for example by initModel.
 */
package com.brirotro.sdk.model;

import android.text.TextUtils;

import com.brirotro.sdk.command.ReadDeviceInfo;
import com.brirotro.sdk.common.utils.StringUtils;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.utils.GSON;

import java.util.Map;

/**
 * @hide
 */
public class DeviceInfoUtils {

    /**
     * Sets the model from id and name, then fills the serial number from the name. A missing
     * name leaves the serial number unchanged.
     */
    public static void initModel(Device device) {
        // The model must be set before any code that checks it, such as the VV310 overrides in
        // setAccSamplingFrequency and setAccSamplingAccuracy.
        device.setModel(getDeviceModel(device.getId(), device.getName()));
        initVVDeviceSN(device);
    }

    /**
     * Returns the first prefix that matches in the order below, so each specific prefix must stay
     * ahead of any broader prefix it starts with. For example, a name starting with O2_ that
     * matches none of the longer O2_ prefixes falls through to Checkme_O2, and a BP_KN-550BT_ name
     * must be tested before the catch-all BP_.
     */
    public static DeviceModel getDeviceModel(String id, String name) {
        if (StringUtils.isEmpty(name)) {
            // With no name, only an id starting with this prefix is recognised. The id is
            // uppercased first, so a lowercase id also matches; any other id is logged and gives
            // Unknown.
            if (id.toUpperCase().startsWith("B4:E7:82"))
                return DeviceModel.VV200;
            LogUtils.w("empty device name: " + GSON.toJson(name));
            return DeviceModel.Unknown;
        }
        if (name.startsWith("O2_C208S"))
            return DeviceModel.ChoiceMMed_C208S;
        if (name.startsWith("O2_MightySat"))
            return DeviceModel.MightySat;
        if (name.startsWith("BP_AOJ"))
            return DeviceModel.AOJ_BP;
        if (name.startsWith("BP_TM-"))
            return DeviceModel.ABPM;
        if (name.startsWith("O2_AOJ"))
            return DeviceModel.AOJ_O2;
        if (name.startsWith("Temp_AOJ"))
            return DeviceModel.AOJ_TEMP;
        // This is the generic O2 case, so it must follow every longer O2_ prefix above.
        if (name.startsWith("O2"))
            return DeviceModel.Checkme_O2;
        if (name.startsWith("BP5S"))
            return DeviceModel.BP5S;
        // BP5C names map to the same model as BP5S.
        if (name.startsWith("BP5C"))
            return DeviceModel.BP5S;
        if (name.startsWith("WS_HS2S_"))
            return DeviceModel.HS2S;
        if (name.startsWith("BP_KN-550BT_"))
            return DeviceModel.BP_KN550BT;
        if (name.startsWith("GL_"))
            return DeviceModel.BleSig_Glucose;
        // This catches BP_ names that none of the more specific BP_ prefixes above claimed.
        if (name.startsWith("BP_"))
            return DeviceModel.BleSig_BP;
        if (name.startsWith("Vitalscout_"))
            return DeviceModel.VV310;
        if (name.startsWith("ECGRec_"))
            return DeviceModel.VV330;
        if (name.startsWith("SP_A1")
                ||
                name.startsWith("SP_B1"))
            return DeviceModel.SpiroLink;

        // A name that matches no prefix gives Unknown.
        return DeviceModel.Unknown;
    }


    /**
     * Sets the serial number to the text after the prefix; for example, ECGRec_A1B2 gives A1B2.
     * Because startsWith already holds, indexOf returns 0 and the index equals the prefix length.
     * A name with neither prefix leaves the serial number unchanged.
     */
    public static void initVVDeviceSN(Device device) {
        String name = device.getName();
        if (name == null) return;
        if (name.startsWith("Vitalscout_")) {
            int index = name.indexOf("Vitalscout_") + "Vitalscout_".length();
            device.setSn(name.substring(index));
        } else if (device.getName().startsWith("ECGRec_")) {
            int index = name.indexOf("ECGRec_") + "ECGRec_".length();
            device.setSn(name.substring(index));
        }
    }

    /**
     * True for VV330, VV310_1, VV330_1, VVABPM and VV330_2, which is the union of the two checks.
     */
    public static boolean isVVEcgDevice(Device device) {
        return isVV330(device) || isVV330_1(device);
    }

    public static boolean isVV310(Device device) {
        return device.getModel() == DeviceModel.VV310;
    }

    public static boolean isVV330(Device device) {
        DeviceModel model = device.getModel();
        // Here VV310_1 is grouped with VV330, while DeviceModel.isHealthDevice groups it with
        // VV310.
        return model == DeviceModel.VV330 || model == DeviceModel.VV310_1;
    }

    public static boolean isVV330_1(Device device) {
        return isVV330_1(device.getModel());
    }

    public static boolean isVV330_2(Device device) {
        DeviceModel model = device.getModel();
        return model == DeviceModel.VV330_2;
    }

    public static boolean isVV330_1(DeviceModel model) {
        // Also true for VVABPM and VV330_2, so a VV330_2 device passes both this check and
        // isVV330_2.
        return model == DeviceModel.VV330_1 || model == DeviceModel.VVABPM || model == DeviceModel.VV330_2;
    }

    public static boolean isVV340(Device device) {
        DeviceModel model = device.getModel();
        return model == DeviceModel.VV340;
    }

    public static boolean isVVBP(Device device) {
        DeviceModel model = device.getModel();
        return model == DeviceModel.VVBP;
    }

    public static boolean isVV200(Device device) {
        DeviceModel model = device.getModel();
        return model == DeviceModel.VV200;
    }

    /**
     * Decides from the name, not the stored model. Names starting with O2 or BabyO2 qualify, so an
     * O2_AOJ name counts here even though getDeviceModel maps it to AOJ_O2. An empty name is
     * logged and gives false.
     */
    public static boolean isCheckmeO2(Device device) {
        if (StringUtils.isEmpty(device.getName())) {
            LogUtils.w("empty device name: " + GSON.toJson(device));
            return false;
        }
        return device.getName().startsWith("O2") || device.getName().startsWith("BabyO2");
    }

    public static Integer getProductType(Device device) {
        Integer productType = device.getExtraInfo("productType");
        // A missing productType gives 0.
        return productType == null ? 0 : productType;
    }

    public static DeviceModel getModel(Device device) {
        // Reads the extra-info entry under model, not device.getModel().
        return (DeviceModel) device.getExtraInfo("model");
    }

    public static void setHwVersion(Device device, String version) {
        device.putExtraInfo("hwVersion", version);
    }

    public static String getHwVersion(Device device) {
        return (String) device.getExtraInfo("hwVersion");
    }

    public static void setFwVersion(Device device, String version) {
        device.putExtraInfo("fwVersion", version);
    }

    public static String getFwVersion(Device device) {
        return (String) device.getExtraInfo("fwVersion");
    }

    /**
     * A DeviceModel value is returned as is. A String is parsed by constant name, so a name that
     * is not a constant throws and gives VV330. A missing key or a value of any other type gives
     * VV330_1, and a null map also ends in the catch and gives VV330.
     */
    public static DeviceModel getModelFromVivalinkEcgDeviceInfo(Map<String, Object> deviceInfoTable) {
        try {
            Object object = deviceInfoTable.get(ReadDeviceInfo.DEVICE_INFO_KEY.model.toString());
            if (object instanceof DeviceModel) {
                return (DeviceModel) object;
            } else if (object instanceof String) {
                return DeviceModel.valueOf((String) deviceInfoTable.get(ReadDeviceInfo.DEVICE_INFO_KEY.model.toString()));
            } else {
                return DeviceModel.VV330_1;
            }
        } catch (Exception e) {
            return DeviceModel.VV330;
        }
    }

    public static int getMagnification(Map<String, Object> deviceInfoTable) {
        try {
            // Expects two integers joined by an asterisk and returns their product; for example,
            // 16*4 gives 64, and 2*3*5 gives 6 because parts after the second are ignored. A
            // missing or non-String value, a part that is not a number, or a string with no
            // asterisk throws and gives 3776.
            String[] split = ((String) deviceInfoTable.get(ReadDeviceInfo.DEVICE_INFO_KEY.magnification.toString())).split("\\*");
            return Integer.valueOf(split[0]) * Integer.valueOf(split[1]);
        } catch (Exception e) {
            return 3776;
        }
    }

    public static int getEcgSFFromDeviceAttributeTable(Map<String, Object> deviceInfoTable) {
        try {
            String ecgSF = (String) deviceInfoTable.get(ReadDeviceInfo.DEVICE_INFO_KEY.ecgSamplingFrequency.toString());
            // Keeps the text before the last hz in any letter case; for example, 256Hz gives 256.
            // A missing value, or one without hz, makes substring receive -1 and throw, which
            // gives 128.
            String ecgSFEnd = ecgSF.substring(0, ecgSF.toLowerCase().lastIndexOf("hz"));
            return Integer.valueOf(ecgSFEnd);
        } catch (Exception e) {
            return 128;
        }
    }

    public static int getAccSFFromDeviceAttributeTable(Map<String, Object> deviceInfoTable) {
        try {
            String accSF = (String) deviceInfoTable.get(ReadDeviceInfo.DEVICE_INFO_KEY.accSamplingFrequency.toString());
            // Parsed the same way as the ECG rate; for example, 25HZ gives 25. Any failure gives
            // 5.
            return Integer.valueOf(accSF.substring(0, accSF.toLowerCase().lastIndexOf("hz")));
        } catch (Exception e) {
            return 5;
        }
    }

    public static int getAccSamplingAccuracy(Map<String, Object> deviceInfoTable) {
        try {
            // The value must be a plain decimal string; anything else gives 2048.
            return Integer.valueOf((String) deviceInfoTable.get(ReadDeviceInfo.DEVICE_INFO_KEY.accSamplingAccuracy.toString()));
        } catch (Exception e) {
            return 2048;
        }
    }

    public static String getManufacturer(Map<String, Object> deviceInfoTable) {
        try {
            // A missing key returns null rather than the fallback; only a non-String value or a
            // null map reaches the fixed fallback string.
            return (String) deviceInfoTable.get(ReadDeviceInfo.DEVICE_INFO_KEY.manufacturer.toString());
        } catch (Exception e) {
            return "BRIROTRO";
        }
    }

    public static boolean hasHR(Map<String, Object> deviceInfoTable) {
        try {
            String hasHR = (String) deviceInfoTable.get(ReadDeviceInfo.DEVICE_INFO_KEY.hasHR.toString());
            if (!TextUtils.isEmpty(hasHR)) {
                // True only for HR in any letter case; empty, missing or other text gives false.
                return "HR".equalsIgnoreCase(hasHR);
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isEncryption(Map<String, Object> deviceInfoTable) {
        try {
            boolean isEnc;
            String hasHR = (String) deviceInfoTable.get(ReadDeviceInfo.DEVICE_INFO_KEY.encryption.toString());
            // Only ENC, in any letter case, gives true; UNENC, a missing value and any other value
            // all give false.
            if ("ENC".equalsIgnoreCase(hasHR)) {
                isEnc = true;
            } else if ("UNENC".equalsIgnoreCase(hasHR)) {
                isEnc = false;
            } else {
                isEnc = false;
            }
            return isEnc;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * These device-side keys are plain literals, not DEVICE_INFO_KEY names, so each getter must
     * use the same literal as its setter.
     */
    public static void setEncryption(Device device, boolean encryption) {
        device.putExtraInfo("encryption", encryption);
    }

    public static void setHasHR(Device device, boolean hasHR) {
        device.putExtraInfo("hasHR", hasHR);
    }

    public static void setManufacturer(Device device, String manufacturer) {
        device.putExtraInfo("manufacturer", manufacturer);
    }

    public static String getChannelNumber(Device device) {
        return (String) device.getExtraInfo("channelNumber");
    }

    public static String getManufacturer(Device device) {
        return (String) device.getExtraInfo("manufacturer");
    }

    public static Boolean hasHR(Device device) {
        return (Boolean) device.getExtraInfo("hasHR");
    }

    public static Boolean isEncryption(Device device) {
        return (Boolean) device.getExtraInfo("encryption");
    }

    public static void setMagnification(Device device, int magnification) {
        device.putExtraInfo("magnification", magnification);
    }

    public static Integer getMagnification(Device device) {
        return (Integer) device.getExtraInfo("magnification");
    }

    public static void setAccSamplingFrequency(Device device, int accSF) {
        // A VV310 device always stores 10, whatever the caller passes; this check reads the model,
        // which must already be set.
        if (isVV310(device)) {
            //VV310 的ACC采样率固定为10Hz
            accSF = 10;
        }
        device.putExtraInfo("accSamplingFrequency", accSF);
    }

    public static Integer getAccSamplingFrequency(Device device) {
        Integer rst = device.getExtraInfo("accSamplingFrequency");
        // Gives 5 when nothing is stored, the same fallback the table parser uses.
        return rst == null ? 5 : rst;
    }

    public static void setAccSamplingAccuracy(Device device, int accuracy) {
        // A VV310 device always stores 32, whatever the caller passes.
        if (isVV310(device)) {
            //VV310 的ACC精度固定为32
            accuracy = 32;
        }
        device.putExtraInfo("accSamplingAccuracy", accuracy);
    }

    public static int getAccSamplingAccuracy(Device device) {
        return Integer.valueOf((Integer) device.getExtraInfo("accSamplingAccuracy"));
    }

    public static void setEcgSamplingFrequency(Device device, int ecgSF) {
        device.putExtraInfo("ecgSamplingFrequency", ecgSF);
    }

    public static Integer getEcgSamplingFrequency(Device device) {
        Integer rst = device.getExtraInfo("ecgSamplingFrequency");
        // Gives 128 when nothing is stored, the same fallback getEcgSFFromDeviceAttributeTable
        // uses.
        return rst == null ? 128 : rst;
    }

}
