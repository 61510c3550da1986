/*
 * Declares static query helpers over an IDataNewDAO that never read their arguments. Each list
 * query returns ListUtils.getEmptyList() and each count returns 0L, whatever device ID or time is
 * passed. Callers therefore always receive an empty result or zero.
 */
package com.brirotro.sdk.repository.local.database.room;

import com.brirotro.sdk.common.utils.ListUtils;

import java.util.List;

/**
 * Holds only static methods and is final, so it is used through the class name and never
 * subclassed.
 */
public final class RoomDataNewQueries {

    public static List queryAllWhere(IDataNewDAO iDataDAONewRoom, String deviceId) {
        return ListUtils.getEmptyList();
    }

    /**
     * The time and DAO arguments are ignored; the result comes straight from
     * ListUtils.getEmptyList().
     */
    public static List queryLatestAll(IDataNewDAO iDataDAONewRoom, long time) {
        return ListUtils.getEmptyList();
    }

    public static List queryLatestAllWhere(IDataNewDAO iDataDAONewRoom, String deviceId, long time) {
        return ListUtils.getEmptyList();
    }

    public static List queryOldestAll(IDataNewDAO iDataDAONewRoom, long time) {
        return ListUtils.getEmptyList();
    }

    public static List queryOldestAllWhere(IDataNewDAO iDataDAONewRoom, String deviceId, long time) {
        return ListUtils.getEmptyList();
    }

    /**
     * Gives 0L whatever the DAO holds.
     */
    public static long getCount(IDataNewDAO iDataDAONewRoom) {
        return 0L;
    }

    public static long getCountWhere(IDataNewDAO iDataDAONewRoom, String deviceId) {
        return 0L;
    }
}
