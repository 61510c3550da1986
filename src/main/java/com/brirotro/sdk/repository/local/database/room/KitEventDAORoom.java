package com.brirotro.sdk.repository.local.database.room;

import com.brirotro.sdk.repository.local.database.IKitEventDao;

/**
 * The kit events (kit bound to a device for a tenant) on Room.
 */
public class KitEventDAORoom implements IKitEventDao {
    private final IKitEventDAORoom dao;

    public KitEventDAORoom(VitalDatabase database) {
        dao = database.getKitEventDAO();
    }

    @Override
    public void insert(KitEvent event) {
        dao.insert(event);
    }

    @Override
    public void deleteAll() {
        dao.deleteAll();
    }

    @Override
    public long getCount(int kitId, String tenantId, String deviceId) {
        return dao.getCount(kitId, tenantId, deviceId);
    }
}
