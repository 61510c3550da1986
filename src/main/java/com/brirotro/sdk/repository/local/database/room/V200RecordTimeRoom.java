package com.brirotro.sdk.repository.local.database.room;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

import java.io.Serializable;

/**
 * Composite key of device and time allows one row per timestamp per device.
 */
@Entity(tableName = "brirotro_v200_record_time",
         primaryKeys = {"d_id", "d_time"}
)
public class V200RecordTimeRoom implements Serializable {

    @ColumnInfo(name = "d_id")
    @NonNull
    public String deviceId;

    @ColumnInfo(name = "d_time")
    public long recordTime;

}
