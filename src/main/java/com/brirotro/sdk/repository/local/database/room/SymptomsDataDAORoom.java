/*
 * Wraps the Room DAO for symptom rows so that write failures are logged rather than thrown, and
 * read failures return an empty list. Each call forwards straight to the DAO taken from the
 * database in the constructor, and that reference is the only state kept. getCount is the one
 * method that lets DAO exceptions reach the caller.
 */
package com.brirotro.sdk.repository.local.database.room;

import android.util.Log;

import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.common.utils.log.VitalLog;

import java.util.ArrayList;
import java.util.List;

public class SymptomsDataDAORoom {
    /**
     * Room DAO obtained once from the database. Every method in this class forwards to it.
     */
    ISymptomsDataDAORoom dao;

    public SymptomsDataDAORoom(VitalDatabase db) {
        this.dao = db.getSymptomDataDAO();
    }


    public void delete(SymptomsDataRoom entity) {
        try {
            dao.delete(entity);
        } catch (Exception e) {
            VitalLog.printE(Log.getStackTraceString(e));
        }
    }


    public void deleteAll() {
        try {
            dao.deleteAll();
        } catch (Exception e) {
            VitalLog.printE(Log.getStackTraceString(e));
        }
    }


    public long getCount() {
        return dao.getCount();
    }


    /**
     * A null entity is skipped without a DAO call or a log line. A DAO failure is logged as an
     * error and swallowed.
     */
    public void insert(SymptomsDataRoom entity) {
        try {
            if (entity != null) {
                dao.insert(entity);
            }

        } catch (Exception e) {
            VitalLog.printE(Log.getStackTraceString(e));
        }
    }


    /**
     * A failed query is logged at debug level through LogUtils rather than VitalLog, and the
     * method falls through to the empty-list return.
     */
    public List<SymptomsDataRoom> queryAll() {
        List<SymptomsDataRoom> result = null;
        try {
            result = dao.queryAll();
        } catch (Exception e) {
            LogUtils.d(Log.getStackTraceString(e));
        }
        // Callers never receive null. A failure or a null DAO result becomes a new, empty
        // ArrayList on each call.
        return result == null ? new ArrayList<SymptomsDataRoom>() : result;
    }


    public void update(SymptomsDataRoom entity) {
        try {
            dao.update(entity);
        } catch (Exception e) {
            VitalLog.printE(Log.getStackTraceString(e));
        }
    }

    /**
     * This overload has no null or size check. Whatever the DAO throws is logged and swallowed.
     */
    public void delete(List<SymptomsDataRoom> entities) {
        try {
            dao.delete(entities);
        } catch (Exception e) {
            VitalLog.printE(Log.getStackTraceString(e));
        }
    }

    public void insert(List<SymptomsDataRoom> entities) {
        try {
            // A null or empty list skips the DAO call, so a batch with nothing in it never reaches
            // the database.
            if (entities != null && entities.size() > 0) {
                dao.insert(entities);
            }

        } catch (Exception e) {
            VitalLog.printE(Log.getStackTraceString(e));
        }
    }

    public void update(List<SymptomsDataRoom> entities) {
        try {
            if (entities != null && entities.size() > 0) {
                dao.update(entities);
            }

        } catch (Exception e) {
            VitalLog.printE(Log.getStackTraceString(e));
        }
    }

    /**
     * Same empty-list fallback as queryAll(), with the time passed to the DAO unchanged.
     */
    public List<SymptomsDataRoom> queryAll(long time) {
        List<SymptomsDataRoom> result = null;
        try {
            result = dao.queryAll(time);
        } catch (Exception e) {
            LogUtils.d(Log.getStackTraceString(e));
        }
        return result == null ? new ArrayList<SymptomsDataRoom>() : result;
    }

    public List<SymptomsDataRoom> queryAll(String sensorId) {
        List<SymptomsDataRoom> result = null;
        try {
            result = dao.queryAll(sensorId);
        } catch (Exception e) {
            LogUtils.d(Log.getStackTraceString(e));
        }
        return result == null ? new ArrayList<SymptomsDataRoom>() : result;
    }
}
