/*
 * Room DAO over the device table of VitalDeviceRoom rows, looked up by d_id.
 */
package com.brirotro.sdk.repository.local.database.room;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface IDeviceDAORoom {
    /**
     * REPLACE overwrites a device whose key already exists.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(VitalDeviceRoom... devices);

    @Update
    void update(VitalDeviceRoom... devices);

    @Delete
    void delete(VitalDeviceRoom... devices);

    @Query("DELETE FROM device")
    void deleteAll();

    /**
     * Returns a list, which is empty when the id is unknown.
     */
    @Query("SELECT * FROM device WHERE d_id = :deviceId")
    List<VitalDeviceRoom> query(String deviceId);

    /**
     * Has no ORDER BY, so row order is left to SQLite.
     */
    @Query("SELECT * FROM device")
    List<VitalDeviceRoom> queryAll();
}
