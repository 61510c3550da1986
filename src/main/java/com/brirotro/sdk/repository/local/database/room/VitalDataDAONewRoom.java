/*
 * Stores vital samples in the Room table after tagging each one with the project and subject ids
 * in effect at the sample's time, read from the user-info cache. For an insert or an array update,
 * correctUserInfo picks the ids, CreateEventDataUtils builds an event, Gson serializes it into the
 * row's data, and the event's maps are cleared before the row reaches the DAO. A sample that fails
 * conversion is logged and skipped, so one bad item does not abort a batch. Both count methods add
 * the old data DAO's count to this table's count.
 */
package com.brirotro.sdk.repository.local.database.room;

import android.util.Log;

import com.brirotro.sdk.common.utils.ListUtils;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.common.utils.log.VitalLog;
import com.brirotro.sdk.model.common.DataType;
import com.brirotro.sdk.repository.local.database.DatabaseManager;
import com.brirotro.sdk.repository.local.database.VitalData;
import com.brirotro.sdk.repository.local.database.bean.DeviceInfoBean;
import com.brirotro.sdk.repository.model.EventData;
import com.brirotro.sdk.utils.CreateEventDataUtils;
import com.brirotro.sdk.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class VitalDataDAONewRoom implements IDataNewDAO {
    IDataDAONewRoom dao;

    public VitalDataDAONewRoom(VitalDatabase db) {
        this.dao = db.getVitalDataNewDAO();
    }

    /**
     * Returns a list that may be empty but is never null. Each item has its own try, so a failure
     * drops only that item. Rows whose extras field is null after conversion are also dropped.
     */
    private List<VitalDataNewRoom> convertToArray(VitalData... entities) {
        List<VitalDataNewRoom> vitalDataNewRooms = new ArrayList<>();
        if (ListUtils.isEmpty(entities))
            return vitalDataNewRooms;
        for (int i = 0; i < entities.length; i++) {
            VitalDataNewRoom cashData = null;
            try {
                VitalDataNewRoom corrected = correctUserInfo(entities[i]);
                if (corrected == null)
                    continue;

                EventData eventData = CreateEventDataUtils.createEventData(entities[i],
                        corrected.projectId, corrected.subjectId);
                String json = GsonUtils.dataDaoNewRoomConverterGson().toJson(eventData);
                // The serialized event becomes the row's stored data, and the row is built from
                // the sample and the chosen ids.
                corrected.setData(json);

                Map<String, Object> customData = eventData.customData;
                if (customData != null) {
                    // After serialization the row keeps only the JSON. The event's customData map
                    // is cleared, and both it and data are set to null.
                    customData.clear();
                    eventData.customData = null;
                }
                eventData.data = null;
                cashData = corrected;

            } catch (Exception e) {
                try {
                    // The failure log carries the device id, name and SN. The nested try keeps an
                    // exception thrown while logging from escaping the loop.
                    if (entities[i] != null) {
                        String deviceId = entities[i].getDeviceID();
                        String deviceName = entities[i].getDeviceName();
                        String deviceSN = entities[i].getDeviceSN();
                        LogUtils.d("DataUploader", "save DBData fail, deviceInfo=" +
                                "deviceId=" + deviceId + "deviceName=" + deviceName + "deviceSN=" + deviceSN +
                                "  exception:" + e.getMessage());
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
            }
            if (cashData != null) {
                if (cashData.extras != null) {
                    vitalDataNewRooms.add(cashData);
                }
            }
        }
        return vitalDataNewRooms;
    }

    /**
     * Scans the cache from newest to oldest and takes the first record whose createTime is at or
     * before the sample time. This relies on the cache being in ascending createTime order. For
     * example, with records at 100 (P1,S1) and 200 (P2,S2): a sample at 150 gets P1/S1, one at 200
     * gets P2/S2, and one at 50 gets the unknown ids.
     */
    private VitalDataNewRoom correctUserInfo(VitalData entity) {
        CopyOnWriteArrayList<UserInfoRecordTable> allCashData =
                DatabaseManager.getInstance().getUserInfoRecordTableDAO().getCashData();
        for (int i = allCashData.size() - 1; i >= 0; i--) {
            UserInfoRecordTable cash = allCashData.get(i);
            if (entity.getTime() >= cash.createTime) {
                return new VitalDataNewRoom(entity, cash.projectId, cash.subjectId);
            }
        }
        // Used when the cache is empty or every record starts after the sample.
        return new VitalDataNewRoom(entity, DataType.DataKey.UNKNOWN_ProjectId,
                DataType.DataKey.UNKNOWN_SubjectId);
    }

    @Override
    public void delete(VitalDataNewRoom entity) {
        try {
            dao.delete(entity);
        } catch (Exception e) {
            VitalLog.printE(Log.getStackTraceString(e));
        }
    }


    @Override
    public void deleteAll() {
        try {
            dao.deleteAll();
        } catch (Exception e) {
            VitalLog.printE(Log.getStackTraceString(e));
        }
    }


    @Override
    public long getCount() {
        //兼容之前版本还没有上传的数据
        return DatabaseManager.getInstance().getDataDAO().getCount() + dao.getCount();
    }


    @Override
    public void insert(VitalData entity) {
        VitalDataNewRoom cashData = null;
        try {
            //修改历史数据中的用户信息
            VitalDataNewRoom corrected = correctUserInfo(entity);
            if (corrected == null)
                return;
            EventData eventData = CreateEventDataUtils.createEventData(entity,
                    corrected.projectId, corrected.subjectId);
            String json = GsonUtils.dataDaoNewRoomConverterGson().toJson(eventData);
            corrected.setData(json);
            Map<String, Object> customData = eventData.customData;
            if (customData != null) {
                customData.clear();
                eventData.customData = null;
            }
            eventData.data = null;
            cashData = corrected;
        } catch (Exception e) {
            try {
                if (entity != null) {
                    String deviceId = entity.getDeviceID();
                    String deviceName = entity.getDeviceName();
                    String deviceSN = entity.getDeviceSN();
                    LogUtils.d("DataUploader", "save DBData fail, deviceInfo=" +
                            "deviceId=" + deviceId + "deviceName=" + deviceName + "deviceSN=" + deviceSN +
                            "  exception:" + e.getMessage());
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
        // The row is written only if conversion succeeded and extras is set. A DAO failure is
        // logged separately from a conversion failure.
        if (cashData != null) {
            if (cashData.extras != null) {
                try {
                    dao.insert(cashData);
                } catch (Exception e) {
                    VitalLog.printE(Log.getStackTraceString(e));
                }
            }
        }
    }


    /**
     * Forwarded without a catch, so exceptions and a null result reach the caller.
     */
    @Override
    public VitalDataNewRoom query(String deviceId, long time) {
        return dao.query(deviceId, time);
    }


    @Override
    public List<VitalDataNewRoom> queryAll() {
        List<VitalDataNewRoom> result = null;
        try {
            result = dao.queryAll();
        } catch (Exception e) {
            LogUtils.d(Log.getStackTraceString(e));
        }
        return result == null ? new ArrayList<VitalDataNewRoom>() : result;
    }

    @Override
    public List<VitalDataNewRoom> queryAll(String sensorId) {
        List<VitalDataNewRoom> result = null;
        try {
            result = dao.queryAll(sensorId);
        } catch (Exception e) {
            LogUtils.d(Log.getStackTraceString(e));
        }
        return result == null ? new ArrayList<VitalDataNewRoom>() : result;
    }

    @Override
    public long queryCountByd_name(String d_name) {
        return dao.queryCountByd_name(d_name);
    }

    @Override
    public List<DeviceInfoBean> queryDeviceInfoGroupByd_id(String d_id) {
        return dao.queryDeviceInfoGroupByd_id(d_id);
    }

    /**
     * Delegates to RoomDataNewQueries, passing this DAO and returning VitalData rather than rows.
     */
    @Override
    public List<VitalData> queryLatestAll(String sensorId, long time) {
        return RoomDataNewQueries.queryLatestAllWhere(this, sensorId, time);
    }

    @Override
    public List<VitalData> queryOldestAll(String sensorId, long time) {
        return RoomDataNewQueries.queryOldestAllWhere(this, sensorId, time);
    }


    /**
     * Builds the row with the single-argument constructor, skipping correctUserInfo and the JSON
     * step that the array update applies.
     */
    @Override
    public void update(VitalData entity) {
        try {
            dao.update(new VitalDataNewRoom(entity));
        } catch (Exception e) {
            VitalLog.printE(Log.getStackTraceString(e));
        }
    }


    @Override
    public List<VitalDataNewRoom> query(String deviceId, long startTime, long endTime) {
        return dao.query(deviceId, startTime, endTime);
    }

    @Override
    public List<VitalDataNewRoom> queryLatestAll(long time) {
        List<VitalDataNewRoom> result = null;
        try {
            result = dao.queryLatestAll(time);
        } catch (Exception e) {
            LogUtils.d(Log.getStackTraceString(e));
        }
        return result == null ? new ArrayList<VitalDataNewRoom>() : result;
    }

    /**
     * The long is passed to the DAO unchanged, with the same empty-list fallback on failure.
     */
    @Override
    public List<VitalDataNewRoom> queryOldestAll(long count) {
        List<VitalDataNewRoom> result = null;
        try {
            result = dao.queryOldestAll(count);
        } catch (Exception e) {
            LogUtils.d(Log.getStackTraceString(e));
        }
        return result == null ? new ArrayList<VitalDataNewRoom>() : result;
    }

    @Override
    public void delete(List<VitalDataNewRoom> entities) {
        try {
            dao.delete(entities);
        } catch (Exception e) {
            VitalLog.printE(Log.getStackTraceString(e));
        }
    }

    @Override
    public long getCount(String deviceId) {
        //兼容之前版本还没有上传的数据
        return DatabaseManager.getInstance().getDataDAO().getCount(deviceId) + dao.getCount(deviceId);
    }

    /**
     * Runs the same conversion as insert, so the ids are re-derived from the cache and the data is
     * re-serialized before updating.
     */
    @Override
    public void update(VitalData[] entities) {
        try {
            List<VitalDataNewRoom> cashDatas = convertToArray(entities);
            if (cashDatas != null && cashDatas.size() > 0)
                dao.update(cashDatas);
        } catch (Exception e) {
            VitalLog.printE(Log.getStackTraceString(e));
        }
    }

    @Override
    public void insert(VitalData[] entities) {
        try {
            List<VitalDataNewRoom> cashDataList = convertToArray(entities);
            // If every sample was dropped during conversion, no DAO call is made.
            if (cashDataList != null && cashDataList.size() > 0) {
                dao.insert(cashDataList);
            }

        } catch (Exception e) {
            VitalLog.printE(Log.getStackTraceString(e));
        }
    }

}
