/*
 * Keeps one CloudEvent per sensor as UTF-8 JSON bytes under "sensorEvent_<sensorId>". get parses
 * the stored JSON into a map and copies it into a fresh CloudEvent, or returns null if nothing is
 * stored. The two update methods follow a read, change one field, write back pattern. Because each
 * reads the stored event first, calling updateProjectId and then updateSubjectId keeps both
 * values.
 */
package com.brirotro.sdk.repository.local.disk;

import com.google.gson.reflect.TypeToken;
import com.brirotro.sdk.model.cloud.CloudEvent;
import com.brirotro.sdk.open.VivaLINKMMKV;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 按sensorId保存设备的CloudEvent
 * 本类维护了sensorId与之对应CloudEvent的映射关系
 */
public class SensorEventCache {
    private final static String SENSOR_PRE_KEY = "sensorEvent";
    private static Type sType = new TypeToken<Map<String, Object>>() {
    }.getType();

    public static CloudEvent get(String sensorId) {
        byte[] dataBytes = VivaLINKMMKV.defaultMMKV().getBytes(SENSOR_PRE_KEY + "_" + sensorId, null);
        if (dataBytes == null) {
            return null;
        }
        // fromJson yields a plain map, so its entries are copied with putAll into a new CloudEvent
        // instance.
        Map<String, Object> map = CloudEvent.fromJson(new String(dataBytes, StandardCharsets.UTF_8));
        CloudEvent cloudEvent = new CloudEvent();
        cloudEvent.putAll(map);
        return cloudEvent;
    }

    public static void put(String sensorId, CloudEvent cloudEvent) {
        // Replaces whatever was stored for this sensor; cloudEvent must be non-null.
        VivaLINKMMKV.defaultMMKV().putBytes(SENSOR_PRE_KEY + "_" + sensorId, cloudEvent.toJson().getBytes(StandardCharsets.UTF_8));
    }

    public static void updateProjectId(String sensorId, String projectId) {
        CloudEvent cloudEvent = SensorEventCache.get(sensorId);
        if (cloudEvent == null) {
            // When nothing is stored yet, the update starts from an empty event, so only this one
            // field is set.
            cloudEvent = new CloudEvent();
        }
        cloudEvent.setProjectId(projectId);
        put(sensorId,cloudEvent);
    }

    public static void updateSubjectId(String sensorId, String subjectId) {
        CloudEvent cloudEvent = SensorEventCache.get(sensorId);
        if (cloudEvent == null) {
            cloudEvent = new CloudEvent();
        }
        cloudEvent.setSubjectId(subjectId);
        put(sensorId,cloudEvent);
    }
}
