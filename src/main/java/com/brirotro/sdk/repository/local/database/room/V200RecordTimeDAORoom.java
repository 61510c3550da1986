/*
 * Implements the V200 record-time DAO interface by forwarding each call to the Room DAO of the
 * same interface. delete, insert, update and deleteOldData catch exceptions and log them at debug
 * level. deleteAll, both getCount overloads, getRangeCount and queryAll let exceptions propagate
 * to the caller.
 */
package com.brirotro.sdk.repository.local.database.room;

import com.brirotro.sdk.common.utils.log.LogUtils;

import java.util.List;

public class V200RecordTimeDAORoom implements IV200RecordTimeDao {
    /**
     * Room-generated implementation taken from the database in the constructor.
     */
    IV200RecordTimeDao dao;

    public V200RecordTimeDAORoom(VitalDatabase db) {
        this.dao = db.getV200RecordTimeDAO();
    }


    @Override

    public void delete(V200RecordTimeRoom... v200RecordTime) {
        try {
            dao.delete(v200RecordTime);
        } catch (Exception e) {
            LogUtils.d(e);
        }
    }

    @Override
    public void deleteAll() {
        dao.deleteAll();
    }

    @Override
    public void deleteOldData(long minTime) {
        try {
            dao.deleteOldData(minTime);
        } catch (Exception e) {
            LogUtils.d(e);
        }
    }

    @Override
    public long getCount(String deviceId) {
        return dao.getCount(deviceId);
    }

    @Override
    public long getCount() {
        return dao.getCount();
    }

    /**
     * Arguments reach the DAO query unchanged, so that query defines whether start and end are
     * inclusive.
     */
    @Override
    public long getRangeCount(String deviceId, long start, long end) {
        return dao.getRangeCount(deviceId, start, end);
    }

    @Override
    public void insert(V200RecordTimeRoom... v200RecordTimes) {
        try {
            dao.insert(v200RecordTimes);
        } catch (Exception e) {
            LogUtils.d(e);
        }
    }

    @Override
    public List<V200RecordTimeRoom> queryAll() {
        return dao.queryAll();
    }


    @Override
    public void update(V200RecordTimeRoom... v200RecordTime) {
        try {
            dao.update(v200RecordTime);
        } catch (Exception e) {
            LogUtils.d(e);
        }
    }


}
