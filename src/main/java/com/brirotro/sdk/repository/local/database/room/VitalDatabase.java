/*
 * Declares the Room database over nine entity classes at schema version 10, with converters for
 * maps, DeviceModel and lists of longs and strings. Room generates the concrete subclass, and each
 * abstract getter returns the generated DAO for one group of tables. The DAO adapters in this
 * package take their DAOs from these getters in their constructors.
 */
package com.brirotro.sdk.repository.local.database.room;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

/**
 * Changing the columns, keys or indices of any listed entity requires raising version and giving
 * Room a migration or fallback, otherwise opening an existing database fails.
 */
@Database(entities = {VitalDataRoom.class, VitalDeviceRoom.class, KitEvent.class, CloudEventRoom.class,
        LogEvent.class, UserInfoRecordTable.class, V200RecordTimeRoom.class, SymptomsDataRoom.class,
        VitalDataNewRoom.class}, version = 10, exportSchema = false)
@TypeConverters({MapConverter.class, DeviceModelConverter.class, ListLongConverter.class, ListStringConverter.class})
public abstract class VitalDatabase extends RoomDatabase {
    // Source of the DAO that VitalDataDAORoom stores and forwards to.
    public abstract IDataDAORoom getVitalDataDAO();
    // Source of the DAO that VitalDeviceDAO_Room stores and forwards to.
    public abstract IDeviceDAORoom getVitalDeviceDAO();
    public abstract IKitEventDAORoom getKitEventDAO();
    public abstract ICloudEventDAORoom getCloudEventDAO();
    public abstract ILogEventDAORoom getLogEventDAO();
    public abstract IUserInfoRecordTableRoom getUserInfoRecordTableDataDAO();
    public abstract IV200RecordTimeDao getV200RecordTimeDAO();
    //symptom
    public abstract ISymptomsDataDAORoom getSymptomDataDAO();

    public abstract IDataDAONewRoom getVitalDataNewDAO();
}
