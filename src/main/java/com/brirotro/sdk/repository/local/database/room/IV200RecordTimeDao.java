package com.brirotro.sdk.repository.local.database.room;

import java.util.List;

public interface IV200RecordTimeDao {

  void insert(V200RecordTimeRoom... room);

  void update(V200RecordTimeRoom... room);

  void delete(V200RecordTimeRoom... room);

  List<V200RecordTimeRoom> queryAll();

  long getCount();

  long getCount(String deviceId);

  /**
   * Counts one device's rows with recordTime in startTime..endTime, both ends included.
   */
  long getRangeCount(String deviceId, long startTime, long endTime);

  public void deleteAll();

  public void deleteOldData(long recordTime);
}
