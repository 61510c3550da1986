/*
 * Declares inserting a kit event, deleting all events, and counting by kit, tenant and device.
 */
package com.brirotro.sdk.repository.local.database;

import com.brirotro.sdk.repository.local.database.room.KitEvent;

public interface IKitEventDao {
    void insert(KitEvent event);

    void deleteAll();

    long getCount(int kitId, String tenantId, String deviceId);

}
