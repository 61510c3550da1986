package com.brirotro.sdk.repository.local.database.room;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * A cloud event waiting for upload (table "cloud_event"): its type, its sensor and the event as
 * JSON.
 */
@Entity(tableName = "cloud_event")
public class CloudEventRoom implements Serializable {
    @PrimaryKey(autoGenerate = true)
    public long id;
    public String sensorId;
    public String type;
    public String event;
}
