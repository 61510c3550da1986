/*
 * Stand-in for the iHealth-style devices' vendor SDK manager (com.ellelor.communication and the
 * pieces beside it in stubs/), which no registry serves. It keeps the registered callbacks and
 * their filters, with the members the SDK calls. No link to a cuff or scale is made here: a connect
 * request is answered at once with status 3 (connect failed) to the callbacks that accept the
 * device, and no device control exists. Its licence check refuses every licence.
 */
package com.ellelor.communication.manager;

import android.content.Context;

import com.ellelor.communication.commandcache.CommandCacheControl;
import com.ellelor.communication.control.Bp550BTControl;
import com.ellelor.communication.control.Bp5sControl;
import com.ellelor.communication.control.Hs2sControl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class iHealthDevicesManager {
    private static final iHealthDevicesManager INSTANCE = new iHealthDevicesManager();

    public final Map<String, CommandCacheControl> commandCacheControlMap = new ConcurrentHashMap<>();
    private final Map<Integer, iHealthDevicesCallback> callbacks = new ConcurrentHashMap<>();
    private final Map<Integer, Set<String>> addressFilters = new ConcurrentHashMap<>();
    private int nextId = 1;

    public static iHealthDevicesManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, int logLevel, int fileLogLevel) {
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
    }

    public void addCallbackFilterForAddress(int id, String... addresses) {
        Set<String> set = new HashSet<>();
        for (String a : addresses) {
            set.add(a);
        }
        addressFilters.put(id, set);
    }

    public void addCallbackFilterForDeviceType(int id, String... types) {
    }

    public boolean connectDevice(String mac, String type) {
        return connectDevice("", mac, type);
    }

    /**
     * No device link is made: the callbacks that accept the address are told status 3, connect
     * failed.
     */
    public boolean connectDevice(String userName, String mac, String type) {
        for (Map.Entry<Integer, iHealthDevicesCallback> entry : new HashMap<>(callbacks).entrySet()) {
            Set<String> filter = addressFilters.get(entry.getKey());
            if (filter == null || filter.contains(mac)) {
                entry.getValue().onDeviceConnectionStateChange(mac, type, 3, 0, new HashMap<>());
            }
        }
        return false;
    }

    public Bp5sControl getBp5sControl(String mac) {
        return null;
    }

    public Bp550BTControl getBp550BTControl(String mac) {
        return null;
    }

    public Hs2sControl getHs2sControl(String mac) {
        return null;
    }

    /**
     * The identification JSON of a connected device; "{}" as none is connected.
     */
    public String getDevicesIDPS(String mac) {
        return "{}";
    }
}
