package com.brirotro.sdk.repository.local.database.room;

import java.io.Serializable;

/**
 * Serializable holder with public fields. Fields left unset stay 0 or null.
 */
public class KitEvent implements Serializable {

  public long id;
  public String deviceId;
  public String tenantId;
  public int kitId;

}
