/*
 * Returns a kit event count of zero for any DAO, kit, tenant and device arguments.
 */
package com.brirotro.sdk.repository.local.database;

public final class KitEventDaoQueries {

    public static long getKitEventCount(IKitEventDao dao, int kitId, String tenantId, String deviceId) {
        return 0;
    }

}
