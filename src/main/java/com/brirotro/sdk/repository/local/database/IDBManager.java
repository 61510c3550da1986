package com.brirotro.sdk.repository.local.database;

import android.content.Context;

/**
 * The SDK's local database: opened with a storage flag, or given its DAOs.
 */
public interface IDBManager {
    void init(Context context, String flag);

    void init(IDeviceDAO deviceDAO, IDataDAO dataDAO);
}
