package com.brirotro.sdk.repository.local.database.room;

import androidx.room.RoomDatabase;

/**
 * Each abstract getter returns one DAO. VitalDataDAORoom and VitalDeviceDAO_Room fetch theirs from
 * here in their constructors.
 */
public abstract class VitalDatabase extends RoomDatabase {
    public abstract IDataDAORoom getVitalDataDAO();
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
