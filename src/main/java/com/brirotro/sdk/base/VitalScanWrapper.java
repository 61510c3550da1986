/*
 * Turns raw scan callbacks from BleManager into Device objects for one BluetoothScanListener,
 * which is held weakly. Each ScanResult goes through parseDeviceFromScanResult, which drops
 * unnamed or unrecognised advertisements. It then rewrites the name with category prefixes and
 * address suffixes, which DeviceInfoUtils uses to choose a DeviceModel. A new device is added to
 * deviceList, posted on the event bus as a WrapperResultEvent and reported to the listener. Repeat
 * sightings only refresh its rssi and name. onStart clears the list so each scan reports its
 * devices again.
 */
package com.brirotro.sdk.base;

import android.text.TextUtils;

import com.pridevan.plugin.ble.data.BTDeviceType;
import com.pridevan.plugin.ble.data.BTProtocolType;
import com.pridevan.plugin.ble.link.gatt.IBGattUtils;
import com.pridevan.plugin.ble.utils.DataParseUtils;
import com.pridevan.plugin.ble.utils.HexUtils;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import com.brirotro.sdk.ble.BluetoothScanListener;
import com.brirotro.sdk.common.ble.scan.BleScanListener;
import com.brirotro.sdk.common.ble.scan.ScanOptions;
import com.brirotro.sdk.common.utils.EventBusHelper;
import com.brirotro.sdk.common.utils.log.IdentityLogger;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceInfoUtils;
import com.brirotro.sdk.model.DeviceModel;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class VitalScanWrapper implements BleScanListener, IdentityLogger {

    public static final String TAG = "VitalScanWrapper";

    public final ScanOptions options;
    /**
     * The listener may be garbage-collected during a scan; every callback checks get() and only
     * logs once the listener is gone.
     */
    WeakReference<BluetoothScanListener> weakListener;
    /**
     * contains and the update loop rely on Device.equals to decide whether a sighting is new.
     */
    CopyOnWriteArrayList<Device> deviceList = new CopyOnWriteArrayList();


    public VitalScanWrapper(ScanOptions options, BluetoothScanListener listener) {
        this.options = options;
        this.weakListener = new WeakReference<>(listener);
    }

    @Override
    public void onError(int code, String msg) {
        if (weakListener.get()!= null) {
            weakListener.get().onError(code, msg);
            log("VitalScanWrapper#onError: code = "+code+", msg = " + msg);
        } else {
            log("VitalScanWrapper#onError: weakListener.get() = null, "+" code = "+code+", msg = "+msg);
        }
    }

    /**
     * Matches on a substring, so any name containing a model code maps to its type; the first
     * caller uppercases the name before matching.
     */
    private static BTDeviceType getAOJType(String deviceName) {
        if (deviceName.contains("AOJ-20")) {
            return BTDeviceType.Thermometer;
        } else if (deviceName.contains("AOJ-70")) {
            return BTDeviceType.Oximeter;
        } else if (deviceName.contains("AOJ-30")) {
            return BTDeviceType.BloodPressureMeter;
        } else if (deviceName.contains("AOJ-33")) {
            return BTDeviceType.BloodPressureMeter;
        } else if (deviceName.contains("AOJ-35")) {
            return BTDeviceType.BloodPressureMeter;
        } else {
            return BTDeviceType.Unknown;
        }
    }

    // reads bytes 21..24 as an unsigned little-endian serial number
    private static long getMightySatSN(byte[] manufactureData) {
        // copyOfRange pads with zeros if the array is shorter than 25 bytes and throws if it has
        // fewer than 21.
        byte[] b = Arrays.copyOfRange(manufactureData, 21, 25);
        // The mask keeps the value unsigned: bytes 01 00 00 80 give 0x80000001 = 2147483649 rather
        // than a negative int.
        long sn = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN).getInt() & 0xFFFFFFFFL;
        return sn;
    }

    public static Device parseDeviceFromScanResult(ScanResult result) {
        //ignore devices without name.
        String address = result.getDevice().getAddress();
        String name = result.getDevice().getName();
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        // One check passing is enough, whether on advertised standard services or on the name, so
        // an odd name with a glucose or BP service still passes.
        boolean isValid = DeviceChecker.isGlucoseServiceValid(result) || DeviceChecker.isBPServiceValid(result) || DeviceChecker.isDeviceNameValid(name) || DeviceChecker.isDeviceOTANameValid(name);

        if (!isValid) {
            return null;
        }

        int type = BTDeviceType.Unknown.getValue();

        if (name.startsWith("AOJ-")) {

            // The advertised service UUIDs give a first guess at the type, which the name-based
            // checks below may replace.
            List<UUID> serviceUuid = DataParseUtils.parseGattServicesUUID(result.getScanRecord().getBytes());
            type = DataParseUtils.getDeviceTypeByServiceUuid(serviceUuid);
            BTDeviceType btDeviceType = getAOJType(name.toUpperCase());
            if (btDeviceType == BTDeviceType.Unknown) {
                String localName = IBGattUtils.parseCompleteLocalName(result.getScanRecord().getBytes());
                String protocolString = DataParseUtils.parseDeviceProtocolType(localName, serviceUuid);
                if (protocolString != null && protocolString.equalsIgnoreCase(BTProtocolType.AOJ.toString())) {
                    byte[] manufacturerSpecificData = com.pridevan.plugin.ble.utils.HexUtils.hexStringToBytes(protocolString);
                    if (manufacturerSpecificData != null && manufacturerSpecificData.length >= 7) {
                        int productId = HexUtils.toUnsignedInt(manufacturerSpecificData[0]);
                        type = productId;
                    } else {
                        type = BTDeviceType.Unknown.getValue();
                    }
                }
            } else {
                type = getAOJType(name).getValue();
            }

            // The address is uppercased and its colons are stripped: AA:bb:CC:dd:EE:ff becomes
            // AABBCCDDEEFF.
            if (type == BTDeviceType.Oximeter.getValue()) {
                // O2_AOJ-70_2203F2" % deviceName
                name = "O2_" + name + "_" + address.toUpperCase().replace(":", "");
            } else if (type == BTDeviceType.BloodPressureMeter.getValue()) {
                // BP_AOJ-33_2203F2" % deviceName
                name = "BP_" + name + "_" + address.toUpperCase().replace(":", "");
            } else if (type == BTDeviceType.Thermometer.getValue()) {
                // Temp_AOJ-33_2203F2" % deviceName
                name = "Temp_" + name + "_" + address.toUpperCase().replace(":", "");
            }
        }
        // The prefix rules below run in order on the possibly rewritten name, so one name can pick
        // up more than one prefix.
        if (DeviceChecker.isO2Device(name)) {
            name = "O2_" + name;
        }

        if (name.startsWith("A1") || name.startsWith("B1")) {
            name = "SP_" + name;
        }
        // Unlike the branch above, this suffix keeps the address's original case and only removes
        // its colons.
        if (name.startsWith("O2_MightySat")) {
            name = name + "_" + address.replace(":", "");
        }
        // This rule and the next replace the whole name, keeping none of the advertised text
        // beyond a fixed tag.
        if (name.startsWith("HS2S")) {
            name = "WS_HS2S_" + address.replace(":", "");
        }
        if (name.startsWith("KN-550BT")) {
            name = "BP_KN-550BT_" + address.replace(":", "");
        }


        // The model is looked up from the name before the GL_ or BP_ prefix below is added, since
        // only deviceName receives that prefix.
        DeviceModel model = DeviceInfoUtils.getDeviceModel(address, name);
        String deviceName = name;
        if(DeviceChecker.isGlucoseServiceValid(result)) {
            model = DeviceModel.BleSig_Glucose;
            deviceName = "GL_" + name;
        }

        // Applied after the glucose check, so an advertisement carrying both services ends up as
        // BleSig_BP with a BP_ name.
        if(DeviceChecker.isBPServiceValid(result)) {
            model = DeviceModel.BleSig_BP;
            deviceName = "BP_" + name.toUpperCase();
            // The name is uppercased first, so an advertised "tm-1" becomes "BP_TM-1" and is
            // classed as ABPM.
            if (deviceName.startsWith("BP_TM-")) {
                model = DeviceModel.ABPM;
            }
        }


        if (model == DeviceModel.BP5S) {
            // The prefixes include a trailing space; a match replaces deviceName entirely,
            // discarding any GL_ or BP_ prefix set above.
            if (name.startsWith("BP5S ")) {
                deviceName = "BP5S_" + address.replace(":", "");
            } else if (name.startsWith("BP5C ")) {
                deviceName = "BP5C_" + address.replace(":", "");
            }
        }


        Device device = new Device(address, deviceName, result.getRssi());
        device.setModel(model);

        return device;
    }

    @Override
    public void onScanResult(ScanResult result) {

        Device device = parseDeviceFromScanResult(result);
        if (device == null) {
            return;
        }

        // A device whose listener has been collected is still recorded, so later sightings of it
        // only refresh its fields.
        if (!deviceList.contains(device)) {
            log("found a " + device.toString());
            deviceList.add(device);

            if (weakListener.get() != null) {
                WrapperResultEvent wrapperResultEvent = new WrapperResultEvent();
                wrapperResultEvent.result = result;
                wrapperResultEvent.device = device;
                // ScanHub receives this event and caches the device for lookup before the listener
                // is told.
                EventBusHelper.getDefault().post(wrapperResultEvent);
                weakListener.get().onDeviceFound(device);
            }
        } else {
            // Updates the stored entry in place, so references the listener already holds see the
            // new rssi and name.
            for (Device d: deviceList) {
                if (d.equals(device)) {
                    d.setRssi(device.getRssi());
                    d.setName(device.getName());
                }
            }
        }
    }

    @Override
    public void onStart() {
        log("bluetooth scan onStart()");
        // Clearing on start makes a restarted scan report each device again instead of treating it
        // as already seen.
        deviceList.clear();
        if (weakListener.get() != null) {
            weakListener.get().onStart();
        }
    }

    @Override
    public void onStop() {

        if (weakListener.get() != null) {
            weakListener.get().onStop();
            log("bluetooth scan onStop()");
        } else {
            log("bluetooth scan onStop(), weakListener.get() = null");
        }

    }

    private void log(String msg) {
        // Logging depends on the options' log flag, so a scan can turn logging off.
        logI(msg, options.getEnableLog());
    }

    /**
     * Carries both the raw ScanResult and the parsed Device to event bus subscribers such as
     * ScanHub.
     */
    public static class WrapperResultEvent {
        public ScanResult result;
        public Device device;
    }

}
