/*
 * Declares the data access for the `symptom_event` table: single and list forms of insert, delete
 * and update, a delete-all, three reads and a row count.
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
public interface ISymptomsDataDAORoom {
    /**
     * REPLACE means inserting a row whose key already exists overwrites it instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(SymptomsDataRoom data);
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<SymptomsDataRoom> dataList);

    @Delete
    void delete(SymptomsDataRoom datas);
    @Delete
    void delete(List<SymptomsDataRoom> dataList);

    @Query("DELETE FROM symptom_event")
    void deleteAll();

    @Update
    void update(SymptomsDataRoom data);
    @Update
    void update(List<SymptomsDataRoom> dataList);

    @Query("SELECT * FROM symptom_event")
    List<SymptomsDataRoom> queryAll();
    @Query("SELECT * FROM symptom_event WHERE d_id = :deviceId")
    List<SymptomsDataRoom> queryAll(String deviceId);
    /**
     * The comparison is inclusive, so a timestamp of 100 returns rows with c_time of 100 or later,
     * oldest first.
     */
    @Query("SELECT * FROM symptom_event WHERE c_time >= :timestamp ORDER BY c_time ASC")
    List<SymptomsDataRoom> queryAll(long timestamp);

    @Query("SELECT COUNT(*) FROM symptom_event")
    long getCount();
}
