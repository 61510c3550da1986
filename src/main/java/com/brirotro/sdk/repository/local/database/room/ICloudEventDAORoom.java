package com.brirotro.sdk.repository.local.database.room;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface ICloudEventDAORoom {
    /**
     * REPLACE: an entity with id 0 gets a new generated id, and one whose id already exists
     * overwrites that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(CloudEventRoom... events);

    @Update
    void update(CloudEventRoom... events);

    @Delete
    void delete(CloudEventRoom... events);

    @Query("DELETE FROM cloud_event")
    void deleteAll();

    @Query("SELECT COUNT(*) FROM cloud_event")
    long getCount();

    @Query("SELECT COUNT(*) FROM cloud_event WHERE sensorId = :sensorId")
    long getCount(String sensorId);

    @Query("SELECT * FROM cloud_event WHERE sensorId = :sensorId ORDER BY id ASC")
    List<CloudEventRoom> query(String sensorId);

    @Query("SELECT * FROM cloud_event ORDER BY id ASC")
    List<CloudEventRoom> queryAllAscById();

    /**
     * Reads the first count rows by id; when there are fewer rows than count, it returns all of
     * them.
     */
    @Query("SELECT * FROM cloud_event ORDER BY id ASC LIMIT :count")
    List<CloudEventRoom> queryOldestCount(int count);
}
