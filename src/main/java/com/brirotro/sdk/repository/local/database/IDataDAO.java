/*
 * Reads and writes VitalData records: insert, update and delete one at a time or in batches, count
 * all records or one device's, look up by device and exact timestamp or by a time range, and four
 * latest/oldest queries that take a timestamp.
 */
package com.brirotro.sdk.repository.local.database;

import java.util.List;

/**
 * Storage of sample data (table "data").
 */
public interface IDataDAO {
    void insert(VitalData entity);

    void insert(VitalData[] entities);

    void update(VitalData entity);

    void update(VitalData... entities);

    void delete(VitalData entity);

    void delete(VitalData... entities);

    void delete(List<VitalData> entities);

    long getCount();

    long getCount(String deviceID);

    List<VitalData> queryAll();

    List<VitalData> queryAll(String deviceId);

    VitalData query(String deviceId, long timestamp);

    List<VitalData> query(String deviceId, long startTimestamp, long endTimestamp);

    List<VitalData> queryLatestAll(long timestamp);

    /**
     * Unlike the overloads without a device, both device-scoped latest/oldest queries return a raw
     * List.
     */
    List queryLatestAll(String deviceId, long timestamp);

    List<VitalData> queryOldestAll(long timestamp);

    List queryOldestAll(String deviceId, long timestamp);
}
