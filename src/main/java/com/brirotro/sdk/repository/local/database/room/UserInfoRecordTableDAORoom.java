/*
 * Keeps an in-memory list of the newest user-info records, each holding project and subject ids
 * and the time they took effect, alongside the Room table. The list is used to reject a record
 * whose ids match the record added just before it. The constructor loads rows oldest first and
 * keeps at most the last 500. Both insert paths pass through addCashData, and only records it
 * accepts are written. If the write throws, the accepted entries are taken back out of the list
 * and the exception is logged. Deletes and updates change only the table, not the list. The list
 * is handed out live by getCashData, and VitalDataDAONewRoom reads it to tag samples.
 */
package com.brirotro.sdk.repository.local.database.room;

import android.util.Log;

import com.google.gson.Gson;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.common.utils.log.VitalLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UserInfoRecordTableDAORoom {

    IUserInfoRecordTableRoom dao;

    /**
     * Ordered by createTime ascending when loaded, with new records appended at the end. The
     * CopyOnWriteArrayList lets other classes iterate over a snapshot while entries are added or
     * removed.
     */
    private CopyOnWriteArrayList<UserInfoRecordTable> allUserInfoCashData;
    /**
     * Cap on the cache size. At this size, each accepted record evicts the oldest entry.
     */
    private int maxCashDataCount = 500;

    public UserInfoRecordTableDAORoom(VitalDatabase db) {
        this.dao = db.getUserInfoRecordTableDataDAO();
        allUserInfoCashData = new CopyOnWriteArrayList<>();
        List<UserInfoRecordTable> cashData = queryAllByTimeASC();
        if (cashData != null && cashData.size() > 0) {
            // Keeps only the newest 500 rows. For example, with 620 rows the loop starts at 120
            // and copies indices 120 to 619.
            if (cashData.size() >= maxCashDataCount) {
                for (int i = cashData.size() - maxCashDataCount; i < cashData.size(); i++) {
                    allUserInfoCashData.add(cashData.get(i));
                }
            } else {
                allUserInfoCashData.addAll(cashData);
            }
        }
    }

    /**
     * Compares only against the last cached entry. If both project and subject ids match, the
     * record is rejected with false. For example, after (P1,S1), another (P1,S1) is rejected but
     * (P1,S2) is accepted, and the sequence A, B, A accepts A again. An empty cache accepts
     * anything. cash.projectId must be non-null or equals throws.
     */
    public boolean addCashData(UserInfoRecordTable cash) {
        if (allUserInfoCashData.size() > 0) {
            UserInfoRecordTable last = allUserInfoCashData.get(allUserInfoCashData.size() - 1);
            // createTime is not compared, so the same ids with a later time are still treated as a
            // repeat.
            if (!cash.projectId.equals(last.projectId) || !cash.subjectId.equals(last.subjectId)) {
                if (allUserInfoCashData.size() >= maxCashDataCount) {
                    allUserInfoCashData.remove(0);
                }
            } else {
                LogUtils.d("UserInfoRecordTableDAORoom", "insert the same data" + " new User" + "=" +
                        new Gson().toJson(cash));
                return false;
            }
        }
        allUserInfoCashData.add(cash);
        LogUtils.d("UserInfoRecordTableDAORoom", "insert success" + " new User" + "=" +
                new Gson().toJson(cash) + " allUserInfoCashData.size= " + allUserInfoCashData.size());
        return true;
    }

    /**
     * Each item is checked against the cache as the cache grows, so repeats inside the list are
     * dropped too. Accepted items are written in one batch. The cache is updated before
     * dao.insert; if the insert throws, the accepted entries are taken out of the cache again.
     */
    public void addCashDataList(List<UserInfoRecordTable> cashDatas) {
        List<UserInfoRecordTable> wait_save_data = new ArrayList<>();
        for (int i = 0; i < cashDatas.size(); i++) {
            if (addCashData(cashDatas.get(i))) {
                wait_save_data.add(cashDatas.get(i));
            }
        }
        // 将符合条件的插入数据库
        if (wait_save_data.size() > 0) {
            try {
                dao.insert(wait_save_data);
            } catch (RuntimeException e) {
                // Walks backwards so each lastIndexOf finds the copy added most recently.
                for (int i = wait_save_data.size() - 1; i >= 0; i--) {
                    removeCashData(wait_save_data.get(i));
                }
                throw e;
            }
        }
    }

    private void removeCashData(UserInfoRecordTable cash) {
        // The shown entity class does not override equals, so this matches the same object
        // instance rather than equal field values.
        int index = allUserInfoCashData.lastIndexOf(cash);
        if (index >= 0) {
            allUserInfoCashData.remove(index);
        }
    }

    /**
     * Returns the live cache rather than a copy, so callers see every later add and remove.
     */
    public CopyOnWriteArrayList<UserInfoRecordTable> getCashData() {
        return allUserInfoCashData;
    }

    public void delete(UserInfoRecordTable user) {
        try {
            dao.delete(user);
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


    public void insert(UserInfoRecordTable user) {
        try {
            if (user != null) {
                // A record rejected as a repeat is neither written nor logged as an error.
                if (addCashData(user)) {
                    try {
                        dao.insert(user);
                    } catch (RuntimeException e) {
                        removeCashData(user);
                        // Rethrown after the cache rollback so the outer catch logs it, keeping
                        // the cache and the table in step.
                        throw e;
                    }
                }
            }
        } catch (Exception e) {
            VitalLog.printE(Log.getStackTraceString(e));
        }
    }


    /**
     * Also used by the constructor, so a failed query there leaves the cache empty.
     */
    public List<UserInfoRecordTable> queryAllByTimeASC() {
        List<UserInfoRecordTable> users = null;
        try {
            users = dao.queryAllByTimeASC();
        } catch (Exception e) {
            LogUtils.d(Log.getStackTraceString(e));
        }
        return users == null ? new ArrayList<UserInfoRecordTable>() : users;
    }


    /**
     * Updates and deletes leave the cache untouched, so it can still hold ids that were changed in
     * the table.
     */
    public void update(UserInfoRecordTable user) {
        try {
            dao.update(user);
        } catch (Exception e) {
            VitalLog.printE(Log.getStackTraceString(e));
        }
    }

    public void delete(List<UserInfoRecordTable> user) {
        try {
            dao.delete(user);
        } catch (Exception e) {
            VitalLog.printE(Log.getStackTraceString(e));
        }
    }

    public void update(List<UserInfoRecordTable> user) {
        try {
            if (user != null && user.size() > 0) {
                dao.update(user);
            }

        } catch (Exception e) {
            VitalLog.printE(Log.getStackTraceString(e));
        }
    }

    /**
     * A failed batch insert is rethrown by addCashDataList after its cache rollback and is logged
     * here.
     */
    public void insert(List<UserInfoRecordTable> user) {
        try {
            if (user != null && user.size() > 0) {
                addCashDataList(user);
            }

        } catch (Exception e) {
            VitalLog.printE(Log.getStackTraceString(e));
        }
    }


}
