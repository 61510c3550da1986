/*
 * Room DAO over data_event rows of VitalDataNewRoom, addressed by device id (d_id), device name
 * and sample time; each read that returns rows sorts them by time ascending.
 */
package com.brirotro.sdk.repository.local.database.room;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.brirotro.sdk.repository.local.database.bean.DeviceInfoBean;

import java.util.List;

@Dao
public interface IDataDAONewRoom {
    /**
     * REPLACE: a row whose key clashes with an existing row overwrites it instead of failing the
     * insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(VitalDataNewRoom data);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<VitalDataNewRoom> datas);

    @Update
    void update(VitalDataNewRoom data);

    @Update
    void update(List<VitalDataNewRoom> datas);

    @Delete
    void delete(VitalDataNewRoom data);

    @Delete
    void delete(List<VitalDataNewRoom> datas);

    /**
     * Empties the whole table for every device.
     */
    @Query("DELETE FROM data_event")
    void deleteAll();

    @Query("SELECT COUNT(*) FROM data_event")
    long getCount();

    @Query("SELECT COUNT(*) FROM data_event WHERE d_id = :deviceId")
    long getCount(String deviceId);

    /** Rows of the devices whose name starts with d_name (the uploader counts its "ECG" patches' rows). */
    @Query("SELECT COUNT(*) FROM data_event WHERE d_name LIKE :d_name || '%'")
    long queryCountByd_name(String d_name);

    /**
     * The WHERE clause already fixes one d_id, so the list holds at most one bean: that d_id, a
     * d_name from one of its rows, and the row count. The list is empty when the device has no
     * rows.
     */
    @Query("SELECT d_id, d_name, COUNT(*) AS count FROM data_event WHERE d_id = :d_id GROUP BY d_id")
    List<DeviceInfoBean> queryDeviceInfoGroupByd_id(String d_id);

    /**
     * Matches the exact time; Room returns null when no row matches.
     */
    @Query("SELECT * FROM data_event WHERE d_id = :deviceId AND time = :time LIMIT 1")
    VitalDataNewRoom query(String deviceId, long time);

    /**
     * BETWEEN includes both ends: startTime 100 and endTime 200 match rows at 100 and at 200.
     */
    @Query("SELECT * FROM data_event WHERE d_id = :deviceId AND time BETWEEN :startTime AND :endTime ORDER BY time ASC")
    List<VitalDataNewRoom> query(String deviceId, long startTime, long endTime);

    @Query("SELECT * FROM data_event ORDER BY time ASC")
    List<VitalDataNewRoom> queryAll();

    @Query("SELECT * FROM data_event WHERE d_id = :deviceId ORDER BY time ASC")
    List<VitalDataNewRoom> queryAll(String deviceId);

    /**
     * Inclusive lower bound: a row at exactly this time is returned.
     */
    @Query("SELECT * FROM data_event WHERE time >= :time ORDER BY time ASC")
    List<VitalDataNewRoom> queryLatestAll(long time);

    /** The {@code count} oldest rows (the uploader's batch). */
    @Query("SELECT * FROM data_event ORDER BY time ASC LIMIT :count")
    List<VitalDataNewRoom> queryOldestAll(long count);
}
