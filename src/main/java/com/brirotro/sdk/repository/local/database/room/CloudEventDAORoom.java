/*
 * Adapts the Room DAO for cloud events to the ICloudEventDAO interface, converting between
 * CloudEvent and CloudEventRoom through CloudEvent.fromRoom and toRoom. Each write converts the
 * whole argument array first and then makes a single DAO call. Any exception there is logged at
 * debug level and not rethrown, so if one conversion fails, nothing reaches the DAO. Reads and
 * counts pass straight through and let exceptions reach the caller.
 */
package com.brirotro.sdk.repository.local.database.room;

import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.model.cloud.CloudEvent;

import java.util.ArrayList;
import java.util.List;

public class CloudEventDAORoom implements ICloudEventDAO {
    /**
     * Obtained once from the database passed to the constructor and used by every method.
     */
    ICloudEventDAORoom dao;

    public CloudEventDAORoom(VitalDatabase database) {
        dao = database.getCloudEventDAO();
    }
    /*****************************************************************************************************************
     private method
     *******************************************************************************************************************/

    private CloudEvent convertFromRoom(CloudEventRoom room) {
        return CloudEvent.fromRoom(room);
    }

    /**
     * Keeps the order of the DAO result; the list must not be null or the loop throws.
     */
    private List<CloudEvent> convertFromRoomList(List<CloudEventRoom> rooms) {
        List<CloudEvent> list = new ArrayList<>();
        for (CloudEventRoom temp : rooms) {
            list.add(convertFromRoom(temp));
        }
        return list;
    }

    private CloudEventRoom convertToRoom(CloudEvent cloudEvent) {
        return CloudEvent.toRoom(cloudEvent);
    }

    /*****************************************************************************************************************
     public method
     *******************************************************************************************************************/

    @Override
    public void delete(CloudEvent... events) {
        try {
            CloudEventRoom[] rooms = new CloudEventRoom[events.length];
            for (int i = 0; i < events.length; i++) {
                rooms[i] = convertToRoom(events[i]);
            }
            dao.delete(rooms);
        } catch (Exception e) {
            LogUtils.d(e);

        }
    }

    @Override
    public void deleteAll() {
        // Not wrapped in try/catch like delete, insert and update, so failures propagate to the
        // caller.
        dao.deleteAll();
    }

    @Override
    public long getCount() {
        return dao.getCount();
    }

    @Override
    public void insert(CloudEvent... events) {
        try {
            CloudEventRoom[] rooms = new CloudEventRoom[events.length];
            for (int i = 0; i < events.length; i++) {
                rooms[i] = convertToRoom(events[i]);
            }
            dao.insert(rooms);
        } catch (Exception e) {
            LogUtils.d(e);

        }
    }


    @Override
    public List<CloudEvent> query(String deviceName) {
        return convertFromRoomList(dao.query(deviceName));
    }

    @Override
    public List<CloudEvent> queryAll() {
        return convertFromRoomList(dao.queryAllAscById());
    }

    /**
     * Passes count straight to the DAO; that query decides which rows count as oldest.
     */
    @Override
    public List<CloudEvent> queryOldestCount(int count) {
        return convertFromRoomList(dao.queryOldestCount(count));
    }

    @Override
    public void update(CloudEvent... events) {
        try {
            CloudEventRoom[] rooms = new CloudEventRoom[events.length];
            for (int i = 0; i < events.length; i++) {
                rooms[i] = convertToRoom(events[i]);
            }
            dao.update(rooms);
        } catch (Exception e) {
            LogUtils.d(e);

        }
    }

    /**
     * Overload of getCount that forwards the device ID filter to the DAO.
     */
    @Override
    public long getCount(String deviceId) {
        return dao.getCount(deviceId);
    }
}
