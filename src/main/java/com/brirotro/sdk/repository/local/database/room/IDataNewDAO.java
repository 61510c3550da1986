package com.brirotro.sdk.repository.local.database.room;

import com.brirotro.sdk.repository.local.database.VitalData;
import com.brirotro.sdk.repository.local.database.bean.DeviceInfoBean;

import java.util.List;

/**
 * Storage of sample data waiting for upload (table "data_event").
 */
public interface IDataNewDAO {
    void insert(VitalData user);

    void insert(VitalData[] user);

    void update(VitalData user);

    void update(VitalData[] user);

    void delete(VitalDataNewRoom user);

    void delete(List<VitalDataNewRoom> user);

    void deleteAll();

    long getCount();

    long getCount(String deviceId);

    long queryCountByd_name(String d_name);

    List<DeviceInfoBean> queryDeviceInfoGroupByd_id(String testd_id);

    VitalDataNewRoom query(String deviceId, long time);

    List<VitalDataNewRoom> query(String deviceId, long startTime, long endTime);

    List<VitalDataNewRoom> queryAll();

    List<VitalDataNewRoom> queryAll(String sensorId);

    List<VitalDataNewRoom> queryLatestAll(long restime);

    List<VitalData> queryLatestAll(String sensorId, long restime);

    List<VitalDataNewRoom> queryOldestAll(long restime);

    List<VitalData> queryOldestAll(String sensorId, long restime);
}
