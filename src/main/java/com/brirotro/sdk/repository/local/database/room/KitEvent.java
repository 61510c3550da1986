package com.brirotro.sdk.repository.local.database.room;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * Serializable holder with public fields. Fields left unset stay 0 or null.
 */
@Entity(tableName = "kit_event")
public class KitEvent implements Serializable {

  @PrimaryKey(autoGenerate = true)
  public long id;
  public String deviceId;
  public String tenantId;
  public int kitId;

}
