package com.brirotro.sdk.repository.local.database.room;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Index;

import java.io.Serializable;

/**
 * One event of the SDK's event log (table "log_event"): a connection step, a command and its
 * result, a scan, ... with the device it concerns.
 */
@Entity(tableName = "log_event", primaryKeys = {"timestamp", "eventType"},
        indices = {@Index(value = {"timestamp", "eventType"}, unique = true)})
public class LogEvent implements Serializable {
    public long timestamp;
    public String deviceID;
    @NonNull
    public String eventType = "";
    public String deviceName;
    public String commandType;
    public String cmdError;
    public String cmdMsg;
    public boolean leadStatus;
    public String extras;
}
