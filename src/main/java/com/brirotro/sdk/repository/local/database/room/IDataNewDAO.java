/*
 * Storage contract for data_event. Writes take VitalData; deletes and most reads use the
 * VitalDataNewRoom row type; the two sensor-scoped reads return VitalData.
 */
package com.brirotro.sdk.repository.local.database.room;

import com.brirotro.sdk.repository.local.database.VitalData;
import com.brirotro.sdk.repository.local.database.bean.DeviceInfoBean;

import java.util.List;

/**
 * Storage of sample data waiting for upload (table "data_event").
 */
public interface IDataNewDAO {
    void insert(VitalData entity);

    void insert(VitalData[] entities);

    void update(VitalData entity);

    void update(VitalData[] entities);

    /**
     * Takes the row type the queries return, so rows that were read can be passed straight to
     * delete.
     */
    void delete(VitalDataNewRoom entity);

    void delete(List<VitalDataNewRoom> entities);

    void deleteAll();

    long getCount();

    long getCount(String deviceId);

    long queryCountByd_name(String d_name);

    List<DeviceInfoBean> queryDeviceInfoGroupByd_id(String d_id);

    VitalDataNewRoom query(String deviceId, long time);

    List<VitalDataNewRoom> query(String deviceId, long startTime, long endTime);

    List<VitalDataNewRoom> queryAll();

    List<VitalDataNewRoom> queryAll(String sensorId);

    List<VitalDataNewRoom> queryLatestAll(long time);

    List<VitalData> queryLatestAll(String sensorId, long time);

    /**
     * Takes a row count, while the overload below takes a sensor id and a time.
     */
    List<VitalDataNewRoom> queryOldestAll(long count);

    List<VitalData> queryOldestAll(String sensorId, long time);
}
