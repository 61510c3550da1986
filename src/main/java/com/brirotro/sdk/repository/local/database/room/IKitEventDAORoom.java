/*
 * Room DAO over kit_event: stores kit events, clears them, and counts those for one kit, tenant
 * and device.
 */
package com.brirotro.sdk.repository.local.database.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

@Dao
public interface IKitEventDAORoom {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(KitEvent event);

    @Query("DELETE FROM kit_event")
    void deleteAll();

    /**
     * All three values must match; zero means no event is recorded for that combination.
     */
    @Query("SELECT COUNT(*) FROM kit_event WHERE kitId = :kitId AND tenantId = :tenantId AND deviceId = :deviceId")
    long getCount(int kitId, String tenantId, String deviceId);
}
