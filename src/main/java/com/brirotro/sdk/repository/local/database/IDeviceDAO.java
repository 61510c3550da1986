/*
 * Manages VitalDevice records: insert, update and delete by entity, delete by device id or delete
 * all, and query by ids or query all.
 */
package com.brirotro.sdk.repository.local.database;

import java.util.List;

/**
 * Storage of known devices (table "device").
 */
public interface IDeviceDAO {
    void insert(VitalDevice... entities);

    void update(VitalDevice... entities);

    void delete(VitalDevice... entities);

    void delete(String... deviceIds);

    void deleteAll();

    List<VitalDevice> query(String... deviceIds);

    List<VitalDevice> queryAll();
}
