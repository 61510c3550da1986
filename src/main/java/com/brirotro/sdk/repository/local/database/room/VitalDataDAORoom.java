/*
 * Adapts the SDK's IDataDAO interface to a Room DAO obtained from VitalDatabase. Writes wrap each
 * VitalData in a VitalDataRoom before forwarding, and reads turn the returned VitalDataRoom rows
 * back into VitalData. Every write method, and each list read except the timestamp-range query,
 * catches any exception. Writes log the stack trace through VitalLog.printE and list reads through
 * LogUtils.d, so these calls return normally: an empty list on a failed read, nothing on a failed
 * write. The two counts, the single-row query and the range query have no guard and let exceptions
 * reach the caller. The device-and-time latest and oldest queries pass this adapter to
 * DataDaoQueries instead of calling the Room DAO.
 */
package com.brirotro.sdk.repository.local.database.room;

import android.util.Log;

import com.brirotro.sdk.common.utils.ListUtils;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.common.utils.log.VitalLog;
import com.brirotro.sdk.repository.local.database.DataDaoQueries;
import com.brirotro.sdk.repository.local.database.IDataDAO;
import com.brirotro.sdk.repository.local.database.VitalData;

import java.util.ArrayList;
import java.util.List;

/**
 * VitalDataDAORoom is the Data Access Object for VitalData, it implements IDataDAO, implementation
 * based on the Room framework.
 */
public class VitalDataDAORoom implements IDataDAO {
    /**
     * Room-generated DAO taken from the database once in the constructor; every Room-backed method
     * below forwards to it.
     */
    IDataDAORoom dao;

    public VitalDataDAORoom(VitalDatabase database) {
        dao = database.getVitalDataDAO();
    }

    //convert the sdk VitalData to the local VitalDataRoom for orm usage
    private VitalDataRoom[] convertToArray(VitalData... datas) {
        // When ListUtils.isEmpty reports the input empty, a fresh zero-length array is returned,
        // so the DAO receives an empty batch instead of null.
        if (ListUtils.isEmpty(datas)) {
            return new VitalDataRoom[0];
        }
        // Keeps input order, so results[i] is the Room copy of datas[i]; for three inputs the
        // result has length 3.
        VitalDataRoom[] results = new VitalDataRoom[datas.length];
        for (int i = 0; i < datas.length; i++) {
            results[i] = new VitalDataRoom(datas[i]);
        }
        return results;
    }

    //convert a list of sdk VitalData to the local VitalDataRoom for orm usage
    private VitalDataRoom[] convertToArray(List<VitalData> list) {
        if (ListUtils.isEmpty(list)) {
            return new VitalDataRoom[0];
        }
        // Size is read once; list.get(i) is then called for each index, matching the array slot to
        // the list position.
        int size = list.size();
        VitalDataRoom[] results = new VitalDataRoom[size];
        for (int i = 0; i < size; i++) {
            results[i] = new VitalDataRoom(list.get(i));
        }
        return results;
    }

    //convert the local VitalDataRoom to the sdk VitalData
    private List<VitalData> convertToList(List<VitalDataRoom> list) {
        // The result is always a new ArrayList, even for empty input, so callers can iterate it
        // without a null check.
        List<VitalData> results = new ArrayList<>();
        if (ListUtils.isEmpty(list)) {
            return results;
        }
        for (int i = 0; i < list.size(); i++) {
            results.add(new VitalData(list.get(i)));
        }
        return results;
    }

    @Override
    public long getCount(String deviceID) {
        return dao.getCount(deviceID);
    }

    @Override
    public void delete(VitalData entity) {
        try {
            dao.delete(new VitalDataRoom(entity));
        } catch (Exception e) {
            // The failure is logged with its full stack trace and swallowed, so the caller cannot
            // tell the row was not deleted.
            VitalLog.printE(Log.getStackTraceString(e));
        }
    }

    @Override
    public void update(VitalData entity) {
        try {
            dao.update(new VitalDataRoom(entity));
        } catch (Exception e) {
            VitalLog.printE(Log.getStackTraceString(e));
        }
    }

    @Override
    public void insert(VitalData entity) {
        try {
            dao.insert(new VitalDataRoom(entity));
        } catch (Exception e) {
            VitalLog.printE(Log.getStackTraceString(e));
        }
    }

    @Override
    public List<VitalData> queryAll() {
        // Starts as an empty list so that, if the DAO throws, convertToList still gets a list and
        // the caller gets an empty result.
        List<VitalDataRoom> result = new ArrayList<>();
        try {
            result = dao.queryAll();
        } catch (Exception e) {
            LogUtils.d(Log.getStackTraceString(e));
        }
        return convertToList(result);
    }

    @Override
    public List<VitalData> queryAll(String deviceId) {
        List<VitalDataRoom> result = new ArrayList<>();
        try {
            result = dao.queryAll(deviceId);
        } catch (Exception e) {
            LogUtils.d(Log.getStackTraceString(e));
        }
        return convertToList(result);
    }

    @Override
    public VitalData query(String deviceId, long timestamp) {
        // Not wrapped in try: DAO exceptions propagate. When no row matches (device ID,
        // timestamp), null is returned instead of an empty VitalData.
        VitalDataRoom row = dao.query(deviceId, timestamp);
        return row == null ? null : new VitalData(row);
    }

    @Override
    public List<VitalData> queryLatestAll(long timestamp) {
        List<VitalDataRoom> result = new ArrayList<>();
        try {
            result = dao.queryLatestAll(timestamp);
        } catch (Exception e) {
            LogUtils.d(Log.getStackTraceString(e));
        }
        return convertToList(result);
    }

    @Override
    public List queryLatestAll(String deviceId, long timestamp) {
        // Delegates to DataDaoQueries with this adapter; the rows returned depend entirely on that
        // helper.
        return DataDaoQueries.queryByDeviceIdAndTime(this, deviceId, timestamp);
    }

    @Override
    public List queryOldestAll(String deviceId, long timestamp) {
        return DataDaoQueries.queryByDeviceIdAndTimeBefore(this, deviceId, timestamp);
    }

    @Override
    public List<VitalData> queryOldestAll(long timestamp) {
        List<VitalDataRoom> result = new ArrayList<>();
        try {
            result = dao.queryOldestAll(timestamp);
        } catch (Exception e) {
            LogUtils.d(Log.getStackTraceString(e));
        }
        return convertToList(result);
    }

    @Override
    public long getCount() {
        // Unguarded like getCount(String): a DAO exception reaches the caller.
        return dao.getCount();
    }

    @Override
    public void delete(VitalData... entities) {
        try {
            // Conversion sits inside the try, so an error while building a VitalDataRoom is logged
            // and swallowed too.
            VitalDataRoom[] rooms = convertToArray(entities);
            dao.delete(rooms);
        } catch (Exception e) {
            VitalLog.printE(Log.getStackTraceString(e));
        }
    }

    @Override
    public void update(VitalData... entities) {
        try {
            VitalDataRoom[] rooms = convertToArray(entities);
            dao.update(rooms);
        } catch (Exception e) {
            VitalLog.printE(Log.getStackTraceString(e));
        }
    }

    @Override
    public void insert(VitalData[] entities) {
        try {
            VitalDataRoom[] rooms = convertToArray(entities);
            dao.insert(rooms);
        } catch (Exception e) {
            VitalLog.printE(Log.getStackTraceString(e));
        }
    }

    @Override
    public List<VitalData> query(String deviceId, long startTimestamp, long endTimestamp) {
        // No try here, unlike the other list reads, so a DAO failure throws instead of giving an
        // empty list.
        List<VitalDataRoom> rooms = dao.query(deviceId, startTimestamp, endTimestamp);
        return convertToList(rooms);
    }

    @Override
    public void delete(List<VitalData> entities) {
        try {
            // Uses the List overload of convertToArray; the resulting array goes to the same DAO
            // delete used by the varargs form.
            VitalDataRoom[] rooms = convertToArray(entities);
            dao.delete(rooms);
        } catch (Exception e) {
            VitalLog.printE(Log.getStackTraceString(e));
        }
    }
}
