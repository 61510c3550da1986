/*
 * Keeps the registry that links GATT service UUID strings to protocol types, device types and
 * device-type codes, using static maps inherited from BaseProtocolManager. registerProtocols fills
 * those maps and also binds each service and device-type pair to a protocol class in
 * GattProtocolRegistry. The lookup methods read the same maps, so they find nothing until
 * registration has run. filterConnectedDevices matches known devices against the connected or
 * bonded Bluetooth devices reported by BleLinkManager.
 */
package com.pridevan.plugin.ble.device.protocol;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.pridevan.plugin.ble.data.BTDeviceInfo;
import com.pridevan.plugin.ble.data.BTDeviceType;
import com.pridevan.plugin.ble.data.BTProtocolType;
import com.pridevan.plugin.ble.data.IDeviceProtocol;
import com.pridevan.plugin.ble.device.protocol.mombo.BpmDevice;
import com.pridevan.plugin.ble.device.protocol.mombo.MomboPlusProtocol;
import com.pridevan.plugin.ble.device.protocol.mombo.ThermometerProtocol;
import com.pridevan.plugin.ble.link.BleLinkManager;
import com.pridevan.plugin.ble.link.gatt.GattProtocolRegistry;
import com.pridevan.plugin.ble.link.log.LogLevel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

@SuppressLint({"UseSparseArrays"})
public final class ProtocolManager extends BaseProtocolManager {
    private static final String[] fileSuffixes = {".HEX", ".LSF", ".BIN"};
    private static ProtocolManager instance;

    private ProtocolManager() {
    }

    // Creates the single instance lazily on the first call, without locking.
    public static ProtocolManager getInstance() {
        if (instance == null) {
            instance = new ProtocolManager();
        }
        return instance;
    }

    // Checks the UUIDs in list order and returns the protocol of the first one that equals any
    // registered service key, ignoring case. If both a and b in [a, b] are registered, a's
    // protocol wins. Returns Unknown for a null or empty list or when nothing matches.
    public BTProtocolType findProtocolTypeByServices(List<UUID> list) {
        if (list != null && list.size() != 0) {
            Set<String> keySet = BaseProtocolManager.protocolServiceMap.keySet();
            for (UUID uuid : list) {
                for (String str : keySet) {
                    if (str.equalsIgnoreCase(uuid.toString())) {
                        return BaseProtocolManager.protocolServiceMap.get(str);
                    }
                }
            }
            return BTProtocolType.Unknown;
        }
        return BTProtocolType.Unknown;
    }

    // The key is the decimal device-type code built in registerProtocol. The returned list is the
    // stored one, not a copy.
    public List<String> getServiceUuids(String str) {
        if (str == null || !BaseProtocolManager.marshalServiceUuid.containsKey(str)) {
            return null;
        }
        return BaseProtocolManager.marshalServiceUuid.get(str);
    }

    // Returns null when the input is empty or when the system reports neither connected nor bonded
    // devices. Otherwise it returns the entries whose MAC address equals a device address,
    // ignoring case, which may be an empty list. An input entry matched by more than one device,
    // or listed twice, appears more than once.
    public List<BTDeviceInfo> filterConnectedDevices(List<BTDeviceInfo> list) {
        if (list == null || list.size() == 0) {
            printLogMessage(getGeneralLogInfo(null, "failed to check connected devices,no devices", LogLevel.Warning_Message, null, true));
            return null;
        }
        List<BluetoothDevice> devices = BleLinkManager.getInstance().getConnectedDevices();
        // The log prefix switches to the bond label when the bonded set is used instead.
        String str = "#onDeviceConnected.Sync = ";
        if (devices == null || devices.size() == 0) {
            printLogMessage(getGeneralLogInfo(null, "#onDeviceConnected.Sync = NULL", LogLevel.Warning_Message, null, true));
            // fall back to bonded devices when none are connected
            Set<BluetoothDevice> bondedDevices = BleLinkManager.getInstance().getBondedDevices();
            if (bondedDevices != null && bondedDevices.size() > 0) {
                devices = new ArrayList<>(bondedDevices);
                str = "#onDeviceBond.Sync = ";
            }
        }
        if (devices == null || devices.size() == 0) {
            printLogMessage(getGeneralLogInfo(null, "#onDeviceBond.Sync = NULL", LogLevel.Warning_Message, null, true));
            return null;
        }
        ArrayList arrayList = new ArrayList();
        for (BluetoothDevice bluetoothDevice : devices) {
            if (!(bluetoothDevice == null || TextUtils.isEmpty(bluetoothDevice.getAddress()))) {
                printLogMessage(getGeneralLogInfo(null, str + bluetoothDevice.getName() + "[" + bluetoothDevice.getAddress() + "]", LogLevel.Warning_Message, null, true));
                String address = bluetoothDevice.getAddress();
                for (BTDeviceInfo bTDeviceInfo : list) {
                    if (bTDeviceInfo.getMacAddress() != null && address.equalsIgnoreCase(bTDeviceInfo.getMacAddress())) {
                        arrayList.add(bTDeviceInfo);
                    }
                }
            }
        }
        return arrayList;
    }

    // Returns "00" for an unknown or null service. Registered codes are written without padding,
    // for example "5".
    public String getDeviceTypeCode(String str) {
        if (str == null || !BaseProtocolManager.unmarshalServiceUuid.containsKey(str)) {
            return "00";
        }
        return BaseProtocolManager.unmarshalServiceUuid.get(str);
    }

    // Keeps each device whose protocolType string equals a registered protocol name, ignoring
    // case. A device is added once for every matching value in protocolServiceMap, so repeated
    // protocol values there produce repeated entries. Null devices are skipped.
    public List<BTDeviceInfo> filterByProtocol(Map<String, BTDeviceInfo> map) {
        if (map == null || map.size() == 0) {
            return null;
        }
        Map<String, BTProtocolType> protocolMap = BaseProtocolManager.protocolServiceMap;
        if (protocolMap == null || protocolMap.values() == null) {
            return null;
        }
        List<BTProtocolType> arrayList = new ArrayList<>(BaseProtocolManager.protocolServiceMap.values());
        ArrayList arrayList2 = new ArrayList();
        for (Map.Entry<String, BTDeviceInfo> entry : map.entrySet()) {
            BTDeviceInfo value = entry.getValue();
            for (BTProtocolType bTProtocolType : arrayList) {
                if (value != null && bTProtocolType.toString().equalsIgnoreCase(value.getProtocolType())) {
                    arrayList2.add(value);
                }
            }
        }
        return arrayList2;
    }

    // All four types are registered on the same service with protocol AOJ. Because
    // deviceServiceMap and unmarshalServiceUuid are keyed by service, each call replaces the
    // previous entry, and they end up holding BloodPressureMeter and its code. marshalServiceUuid
    // instead gains one key per device type.
    public void registerProtocols() {
        IDeviceProtocol protocol = new IDeviceProtocol();
        protocol.setDeviceType(BTDeviceType.Oximeter);
        protocol.setProtocol(BTProtocolType.AOJ);
        protocol.setService(BaseProtocolManager.SERVICE_UUID_AOJ);
        registerProtocol(protocol);
        GattProtocolRegistry.register(protocol.getService(), protocol.getDeviceType(), MomboPlusProtocol.class);
        IDeviceProtocol protocol2 = new IDeviceProtocol();
        protocol2.setDeviceType(BTDeviceType.Thermometer);
        protocol2.setProtocol(BTProtocolType.AOJ);
        protocol2.setService(BaseProtocolManager.SERVICE_UUID_AOJ);
        registerProtocol(protocol2);
        GattProtocolRegistry.register(protocol2.getService(), protocol2.getDeviceType(), ThermometerProtocol.class);
        IDeviceProtocol protocol3 = new IDeviceProtocol();
        protocol3.setDeviceType(BTDeviceType.DigitalThermometer);
        protocol3.setProtocol(BTProtocolType.AOJ);
        protocol3.setService(BaseProtocolManager.SERVICE_UUID_AOJ);
        registerProtocol(protocol3);
        GattProtocolRegistry.register(protocol3.getService(), protocol3.getDeviceType(), ThermometerProtocol.class);
        IDeviceProtocol protocol4 = new IDeviceProtocol();
        protocol4.setDeviceType(BTDeviceType.BloodPressureMeter);
        protocol4.setProtocol(BTProtocolType.AOJ);
        protocol4.setService(BaseProtocolManager.SERVICE_UUID_AOJ);
        registerProtocol(protocol4);
        GattProtocolRegistry.register(protocol4.getService(), protocol4.getDeviceType(), BpmDevice.class);
    }

    // True only when the device's protocol type equals the Standard name, ignoring case.
    public boolean isStandardProtocol(BTDeviceInfo bTDeviceInfo) {
        return bTDeviceInfo != null && !TextUtils.isEmpty(bTDeviceInfo.getProtocolType()) && BTProtocolType.Standard.toString().equalsIgnoreCase(bTDeviceInfo.getProtocolType());
    }

    // Returns false and stores nothing when the protocol, its service, its protocol type or its
    // device type is null, or when the type or device type is Unknown.
    public boolean registerProtocol(IDeviceProtocol iDeviceProtocol) {
        if (iDeviceProtocol == null) {
            return false;
        }
        if (iDeviceProtocol.getService() == null || iDeviceProtocol.getService().toString() == null || iDeviceProtocol.getProtocol() == null) {
            return false;
        }
        if (iDeviceProtocol.getProtocol() == BTProtocolType.Unknown || iDeviceProtocol.getDeviceType() == null || iDeviceProtocol.getDeviceType() == BTDeviceType.Unknown) {
            return false;
        }
        BaseProtocolManager.deviceServiceMap.put(iDeviceProtocol.getService().toString(), iDeviceProtocol.getDeviceType());
        BaseProtocolManager.protocolServiceMap.put(iDeviceProtocol.getService().toString(), iDeviceProtocol.getProtocol());
        // The device type value is formatted as a plain decimal string, so a value of 5 becomes
        // the key "5".
        String format = String.format("%d", Integer.valueOf(iDeviceProtocol.getDeviceType().getValue()));
        List<String> list = BaseProtocolManager.marshalServiceUuid.get(format);
        if (list == null) {
            list = new ArrayList<>();
        }
        // The service is appended even if it is already listed, so registering the same service
        // twice for one type leaves it in the list twice.
        list.add(iDeviceProtocol.getService().toString());
        BaseProtocolManager.unmarshalServiceUuid.put(iDeviceProtocol.getService().toString(), format);
        // The map is written back so that a list created above is stored. An existing list is
        // simply put again.
        BaseProtocolManager.marshalServiceUuid.put(format, list);
        return true;
    }

    // Looks up the exact string, which is case-sensitive, unlike the case-insensitive match in
    // findProtocolTypeByServices.
    public boolean isServiceRegistered(String str) {
        return str != null && str.length() > 0 && BaseProtocolManager.deviceServiceMap.containsKey(str);
    }

    // UUID.toString yields lowercase hex, so the key must have been registered in that exact form
    // to be found.
    public boolean isUuidRegistered(UUID uuid) {
        if (uuid != null) {
            return getInstance().isServiceRegistered(uuid.toString());
        }
        return false;
    }
}
