/*
 * Stores connect events as JSON in the default VivaLINKMMKV store, one entry per sensor and event
 * name, and keeps a separate string set listing the keys of entries not yet uploaded. put writes
 * only the first event for a given sensor and event pair, and adds its key to that pending set.
 * The keys returned by getNotUploadedList are the same keys that get reads. removeNotUploadedList
 * drops a key from the set without deleting the stored entry.
 */
package com.brirotro.sdk.repository.local.disk;

import com.brirotro.sdk.model.cloud.ConnectEvent;
import com.brirotro.sdk.open.VivaLINKMMKV;
import com.brirotro.sdk.utils.GSON;

import java.util.HashSet;
import java.util.Set;

public class ConnectEventCache {
    /**
     * Prefix of every entry key; for example, sensor "A1" with event "connect" is stored under
     * "connectEventKey_A1_connect".
     */
    private final static String SENSOR_PRE_KEY = "connectEventKey";
    /**
     * Store key of the string set that holds pending entry keys.
     */
    private final static String SENSOR_NOT_UPLOADED_KEY = "connectEventNotUploadedKey";

    /**
     * Reads the entry stored under the given key; any exception while parsing yields null.
     */
    public static ConnectEvent get(String key) {
        String json = VivaLINKMMKV.defaultMMKV().getString(key, null);
        try {
            return GSON.fromJson(json, ConnectEvent.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static Set<String> getNotUploadedList() {
        return VivaLINKMMKV.defaultMMKV().getStringSet(SENSOR_NOT_UPLOADED_KEY, new HashSet<String>());
    }

    public static void put(String sensorId,String eventName, ConnectEvent connectEvent) {
        String connectEventJson = VivaLINKMMKV.defaultMMKV().getString(SENSOR_PRE_KEY+"_"+sensorId+"_"+eventName, null);
        // Any stored value ends the call, so later events for the same sensor and event pair
        // neither overwrite the first nor re-enter the pending set.
        if (connectEventJson != null) {
            return;
        }
        putNotUploadedList(sensorId,eventName);
        VivaLINKMMKV.defaultMMKV().putString(SENSOR_PRE_KEY+"_"+sensorId+"_"+eventName, GSON.toJson(connectEvent));
    }

    private static void putNotUploadedList(String sensorId, String eventType) {
        Set<String> notUploadedList = VivaLINKMMKV.defaultMMKV().getStringSet(SENSOR_NOT_UPLOADED_KEY, new HashSet<>());
        // Sets ignore duplicates, so a key already pending is listed once.
        notUploadedList.add(SENSOR_PRE_KEY+"_"+sensorId+"_"+eventType);
        VivaLINKMMKV.defaultMMKV().putStringSet(SENSOR_NOT_UPLOADED_KEY, notUploadedList);
    }

    public static void removeNotUploadedList(String key) {
        Set<String> notUploadedList = VivaLINKMMKV.defaultMMKV().getStringSet(SENSOR_NOT_UPLOADED_KEY, new HashSet<>());
        // Removing a key that is absent leaves the set unchanged, but it is still written back.
        notUploadedList.remove(key);
        VivaLINKMMKV.defaultMMKV().putStringSet(SENSOR_NOT_UPLOADED_KEY, notUploadedList);
    }
}
