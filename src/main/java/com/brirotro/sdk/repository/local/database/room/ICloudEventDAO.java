/*
 * Holds CloudEvent objects waiting for upload: insert, update and delete, delete all, count all
 * events or one device's, and read by a device key, read all, or read the oldest given number.
 */
package com.brirotro.sdk.repository.local.database.room;

import com.brirotro.sdk.model.cloud.CloudEvent;

import java.util.List;

/**
 * Storage of the cloud events waiting for upload (table "cloud_event").
 */
public interface ICloudEventDAO {
    void insert(CloudEvent... events);

    void update(CloudEvent... events);

    void delete(CloudEvent... events);

    void deleteAll();

    long getCount();

    long getCount(String deviceId);

    List<CloudEvent> query(String deviceName);

    List<CloudEvent> queryAll();

    List<CloudEvent> queryOldestCount(int count);
}
