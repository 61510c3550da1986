/*
 * Stand-in for the iHealth-style devices' vendor SDK manager (com.ellelor.communication and the
 * pieces beside it in stubs/), which no registry serves: the members the SDK calls, doing the
 * SDK's work over Android's GATT. A connect opens a GATT link to the device (base/ble/BleComm:
 * this stand-in's own frame service, framed by base/protocol/BleCommProtocol), reads its
 * identification, makes the device's control (Bp5sControl for BP5S/BP5C, Bp550BTControl for the
 * KN-550BT, Hs2sControl for the HS2S) and has it identify the device; the registered callbacks
 * that accept the device hear status 1 (connected) then, 2 when the link ends, 3 when it ends
 * before (connect failed), and the device's answers as onDeviceNotify(mac, type, action, JSON).
 * Its licence check refuses every licence.
 */
package com.ellelor.communication.manager;

import android.content.Context;

import com.ellelor.communication.base.ble.BleComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.commandcache.CommandCacheControl;
import com.ellelor.communication.control.Bp550BTControl;
import com.ellelor.communication.control.Bp5sControl;
import com.ellelor.communication.control.DeviceControl;
import com.ellelor.communication.control.Hs2sControl;
import com.ellelor.communication.ins.InsCallback;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public class iHealthDevicesManager {
    private static final iHealthDevicesManager INSTANCE = new iHealthDevicesManager();

    public final Map<String, CommandCacheControl> commandCacheControlMap = new ConcurrentHashMap<>();
    private final Map<Integer, iHealthDevicesCallback> callbacks = new ConcurrentHashMap<>();
    private final Map<Integer, Set<String>> addressFilters = new ConcurrentHashMap<>();
    private final Map<Integer, Set<String>> typeFilters = new ConcurrentHashMap<>();
    private final Map<String, BleComm> links = new ConcurrentHashMap<>();
    private final Map<String, DeviceControl> controls = new ConcurrentHashMap<>();
    private final Set<String> connected = ConcurrentHashMap.newKeySet();
    private int nextId = 1;
    private Context context;

    public static iHealthDevicesManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, int logLevel, int fileLogLevel) {
        this.context = context.getApplicationContext();
    }

    /**
     * The vendor SDK's licence check; this stand-in accepts no licence.
     */
    public boolean sdkAuthWithLicense(byte[] licence) {
        return false;
    }

    public synchronized int registerClientCallback(iHealthDevicesCallback callback) {
        int id = nextId++;
        callbacks.put(id, callback);
        return id;
    }

    public void unRegisterClientCallback(int id) {
        callbacks.remove(id);
        addressFilters.remove(id);
        typeFilters.remove(id);
    }

    public void addCallbackFilterForAddress(int id, String... addresses) {
        addressFilters.put(id, new HashSet<>(Arrays.asList(addresses)));
    }

    public void addCallbackFilterForDeviceType(int id, String... types) {
        typeFilters.put(id, new HashSet<>(Arrays.asList(types)));
    }

    public boolean connectDevice(String mac, String type) {
        return connectDevice("", mac, type);
    }

    /** Opens the link to the device (its address without colons); false if one is open already. */
    public boolean connectDevice(String userName, String mac, String type) {
        BleComm comm = new BleComm(context, mac, new BleComm.Listener() {
            @Override
            public void onReady(BleComm link) {
                onLinkReady(link, type);
            }

            @Override
            public void onClosed(BleComm link, boolean wasReady) {
                links.remove(mac, link);
                DeviceControl control = controls.remove(mac);
                if (control != null) {
                    control.destroy();
                }
                int status = connected.remove(mac) ? 2 : 3;
                each(mac, type, c -> c.onDeviceConnectionStateChange(mac, type, status, 0, new HashMap<>()));
            }
        });
        if (links.putIfAbsent(mac, comm) != null) {
            return false;
        }
        comm.connect();
        return true;
    }

    private void onLinkReady(BleComm comm, String type) {
        String mac = comm.getMac();
        BaseCommCallback commCallback = (address, deviceType, status, errorId, manufactorData) -> {
            if (status == 1) {
                connected.add(address);
            }
            each(address, deviceType, c -> c.onDeviceConnectionStateChange(address, deviceType, status, errorId,
                    manufactorData == null ? new HashMap<>() : manufactorData));
        };
        InsCallback insCallback = (deviceId, clientKey, action, message) ->
                each(deviceId, clientKey, c -> c.onDeviceNotify(deviceId, clientKey, action, message));
        DeviceControl control;
        if ("BP5S".equals(type) || "BP5C".equals(type)) {
            control = new Bp5sControl(context, comm, mac, mac, type, commCallback, insCallback);
        } else if ("KN-550BT".equals(type)) {
            control = new Bp550BTControl(comm, mac, type, commCallback, insCallback);
        } else if ("HS2S".equals(type)) {
            control = new Hs2sControl(comm, mac, type, commCallback, insCallback);
        } else {
            comm.disconnect(mac);
            return;
        }
        controls.put(mac, control);
        control.init();
    }

    /** Each registered callback whose filters take this device. */
    private void each(String mac, String type, Consumer<iHealthDevicesCallback> call) {
        for (Map.Entry<Integer, iHealthDevicesCallback> entry : new HashMap<>(callbacks).entrySet()) {
            Set<String> addresses = addressFilters.get(entry.getKey());
            Set<String> types = typeFilters.get(entry.getKey());
            if ((addresses == null || addresses.contains(mac)) && (types == null || types.contains(type))) {
                call.accept(entry.getValue());
            }
        }
    }

    public Bp5sControl getBp5sControl(String mac) {
        DeviceControl control = controls.get(mac);
        return control instanceof Bp5sControl ? (Bp5sControl) control : null;
    }

    public Bp550BTControl getBp550BTControl(String mac) {
        DeviceControl control = controls.get(mac);
        return control instanceof Bp550BTControl ? (Bp550BTControl) control : null;
    }

    public Hs2sControl getHs2sControl(String mac) {
        DeviceControl control = controls.get(mac);
        return control instanceof Hs2sControl ? (Hs2sControl) control : null;
    }

    /**
     * The identification JSON (model, serial, firmware, hardware, maker) the link read from the
     * device; "{}" for a device not linked.
     */
    public String getDevicesIDPS(String mac) {
        BleComm comm = links.get(mac);
        return comm == null ? "{}" : comm.getIdps();
    }
}
