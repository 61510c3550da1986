/*
 * Room DAO over log_event, whose key is timestamp plus eventType. It reads all rows, the newest or
 * oldest rows by timestamp, and the oldest rows for one device name.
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
public interface ILogEventDAORoom {
    /**
     * REPLACE: a second event with the same timestamp and eventType overwrites the first.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(LogEvent... logEvent);

    @Update
    void update(LogEvent... logEvent);

    @Delete
    void delete(LogEvent... logEvent);

    @Query("DELETE FROM log_event")
    void deleteAll();

    @Query("SELECT COUNT(*) FROM log_event")
    long getCount();

    @Query("SELECT COUNT(*) FROM log_event where deviceID = :deviceID")
    long getCount(String deviceID);

    /**
     * Has no ORDER BY, so the order is unspecified; queryAllAscByTime sorts.
     */
    @Query("SELECT * FROM log_event")
    List<LogEvent> queryAll();

    @Query("SELECT * FROM log_event ORDER BY timestamp ASC")
    List<LogEvent> queryAllAscByTime();

    /**
     * Newest first: sorts by timestamp descending and returns at most count rows.
     */
    @Query("SELECT * FROM log_event ORDER BY timestamp DESC LIMIT :count")
    List<LogEvent> queryLatestCount(int count);

    @Query("SELECT * FROM log_event ORDER BY timestamp ASC LIMIT :count")
    List<LogEvent> queryOldestCount(int count);

    /**
     * Filters by deviceName, not by deviceID.
     */
    @Query("SELECT * FROM log_event where deviceName =:deviceName ORDER BY timestamp ASC LIMIT :count")
    List<LogEvent> queryOldestCount(String deviceName, int count);
}
