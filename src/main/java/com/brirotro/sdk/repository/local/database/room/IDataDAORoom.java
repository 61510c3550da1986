/*
 * Room DAO over the data table of VitalDataRoom rows. Its time-ordered reads match the data_event
 * DAO, but it has no deleteAll, no count by name and no grouped read.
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
public interface IDataDAORoom {
    /**
     * REPLACE overwrites a row with a clashing key instead of failing the batch.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(VitalDataRoom... datas);

    @Update
    void update(VitalDataRoom... datas);

    @Delete
    void delete(VitalDataRoom... datas);

    @Query("SELECT COUNT(*) FROM data")
    long getCount();

    @Query("SELECT COUNT(*) FROM data WHERE d_id = :deviceId")
    long getCount(String deviceId);

    @Query("SELECT * FROM data ORDER BY time ASC")
    List<VitalDataRoom> queryAll();

    @Query("SELECT * FROM data WHERE d_id = :deviceId ORDER BY time ASC")
    List<VitalDataRoom> queryAll(String deviceId);

    /**
     * Returns null when no row has that device and exact time.
     */
    @Query("SELECT * FROM data WHERE d_id = :deviceId AND time = :time LIMIT 1")
    VitalDataRoom query(String deviceId, long time);

    /**
     * Both bounds are inclusive, and rows are sorted by time.
     */
    @Query("SELECT * FROM data WHERE d_id = :deviceId AND time BETWEEN :startTime AND :endTime ORDER BY time ASC")
    List<VitalDataRoom> query(String deviceId, long startTime, long endTime);

    /**
     * Returns every device's rows at or after this time.
     */
    @Query("SELECT * FROM data WHERE time >= :time ORDER BY time ASC")
    List<VitalDataRoom> queryLatestAll(long time);

    /** The {@code count} oldest rows (the uploader's batch). */
    @Query("SELECT * FROM data ORDER BY time ASC LIMIT :count")
    List<VitalDataRoom> queryOldestAll(long count);
}
