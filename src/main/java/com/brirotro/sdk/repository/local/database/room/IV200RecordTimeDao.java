/*
 * Declares the queries on the v200_record_time table, where each row holds a deviceId and a
 * recordTime; IV200RecordTimeDao_Impl turns each method into prepared SQL.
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
public interface IV200RecordTimeDao {

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  void insert(V200RecordTimeRoom... room);

  @Update
  void update(V200RecordTimeRoom... room);

  @Delete
  void delete(V200RecordTimeRoom... room);

  @Query("SELECT * FROM v200_record_time")
  List<V200RecordTimeRoom> queryAll();

  @Query("SELECT COUNT(*) FROM v200_record_time")
  long getCount();

  @Query("SELECT COUNT(*) FROM v200_record_time where deviceId = :deviceId")
  long getCount(String deviceId);

  /**
   * BETWEEN is inclusive at both ends, so a recordTime equal to startTime or endTime is counted.
   */
  @Query("SELECT COUNT(*) FROM v200_record_time WHERE recordTime BETWEEN :startTime AND :endTime AND deviceId = :deviceId")
  long getRangeCount(String deviceId, long startTime, long endTime);

  @Query("DELETE FROM v200_record_time")
  public void deleteAll();

  /**
   * Strictly less than: rows at exactly recordTime are kept.
   */
  @Query("DELETE FROM v200_record_time where recordTime < :recordTime")
  public void deleteOldData(long recordTime);
}
