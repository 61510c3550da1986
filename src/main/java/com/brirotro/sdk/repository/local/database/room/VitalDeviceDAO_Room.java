/*
 * Adapts the SDK's IDeviceDAO interface to the Room device DAO from VitalDatabase. Writes wrap
 * each VitalDevice in a VitalDeviceRoom, and reads convert rows back into VitalDevice objects.
 * Most methods catch any exception and log only its message, so failures are swallowed. queryAll
 * has no guard and lets DAO exceptions through. The ID-based delete and query run a separate try
 * for each ID, so one failing ID does not stop the rest.
 */
package com.brirotro.sdk.repository.local.database.room;

import com.brirotro.sdk.common.utils.ListUtils;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.common.utils.log.VitalLog;
import com.brirotro.sdk.repository.local.database.IDeviceDAO;
import com.brirotro.sdk.repository.local.database.VitalDevice;

import java.util.ArrayList;
import java.util.List;

public class VitalDeviceDAO_Room implements IDeviceDAO {
    /**
     * Room-generated device DAO set once in the constructor; all methods forward to it.
     */
    IDeviceDAORoom dao;

    public VitalDeviceDAO_Room(VitalDatabase database) {
        dao = database.getVitalDeviceDAO();
    }

    private VitalDeviceRoom[] convertToArray(VitalDevice... datas) {
        // When ListUtils.isEmpty reports the input empty, a zero-length array is returned instead
        // of null.
        if (ListUtils.isEmpty(datas)) {
            return new VitalDeviceRoom[0];
        }
        VitalDeviceRoom[] results = new VitalDeviceRoom[datas.length];
        for (int i = 0; i < datas.length; i++) {
            results[i] = new VitalDeviceRoom(datas[i]);
        }
        return results;
    }

    private List<VitalDevice> convertToList(List<VitalDeviceRoom> list) {
        List<VitalDevice> results = new ArrayList<>();
        if (ListUtils.isEmpty(list)) {
            return results;
        }
        for (int i = 0; i < list.size(); i++) {
            results.add(new VitalDevice(list.get(i)));
        }
        return results;
    }

    @Override
    public void delete(VitalDevice... entities) {
        try {
            VitalDeviceRoom[] rooms = convertToArray(entities);
            dao.delete(rooms);
        } catch (Exception e) {
            // Only the exception message is logged, not the stack trace; the failure is swallowed.
            LogUtils.e(e.getMessage());
        }
    }

    @Override
    public void delete(String... deviceIds) {
        // deviceIds.length is read outside the try, so a null array throws; errors inside one
        // iteration affect only that ID.
        for (int i = 0; i < deviceIds.length; i++) {
            try {
                String id = deviceIds[i];
                // A device ID can own several rows because the key also includes d_model; an ID
                // stored under two models gives two rows and two single-row deletes.
                List<VitalDeviceRoom> results = dao.query(id);
                for (VitalDeviceRoom room : results) {
                    dao.delete(room);
                }
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        }
    }

    @Override
    public void deleteAll() {
        try {
            dao.deleteAll();
        } catch (Exception e) {
            VitalLog.printE(e.getMessage());
        }
    }

    @Override
    public void insert(VitalDevice... entities) {
        try {
            VitalDeviceRoom[] rooms = convertToArray(entities);
            dao.insert(rooms);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    @Override
    public List<VitalDevice> query(String... deviceIds) {
        List<VitalDevice> results = new ArrayList<>();
        for (int i = 0; i < deviceIds.length; i++) {
            try {
                String id = deviceIds[i];
                List<VitalDeviceRoom> roomList = dao.query(id);
                for (VitalDeviceRoom room : roomList) {
                    // Null entries are skipped, so the result can be shorter than the rows the DAO
                    // returned.
                    if (room != null) {
                        results.add(new VitalDevice(room));
                    }
                }
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        }
        return results;
    }

    @Override
    public List<VitalDevice> queryAll() {
        // Not wrapped in try: a DAO exception reaches the caller.
        List<VitalDeviceRoom> list = dao.queryAll();
        return convertToList(list);
    }

    @Override
    public void update(VitalDevice... entities) {
        try {
            VitalDeviceRoom[] rooms = convertToArray(entities);
            dao.update(rooms);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }
}
