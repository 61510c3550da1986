/*
 * Room entity for v200_record_time, one row per device id and record time; that pair is the
 * primary key, so it cannot be stored twice.
 */
package com.brirotro.sdk.repository.local.database.room;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Index;

import java.io.Serializable;

@Entity(tableName = "v200_record_time",
         primaryKeys = {"deviceId", "recordTime"},
         indices = {@Index(value = {"deviceId", "recordTime"}, unique = true)}
)
public class V200RecordTimeRoom implements Serializable {

    @NonNull
    public String deviceId;

    public long recordTime;

}
