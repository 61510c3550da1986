/*
 * Static query helpers that take a data DAO and an optional device ID or time bound. As written,
 * every count method returns zero and every query returns the list from ListUtils.getEmptyList(),
 * whatever the arguments.
 */
package com.brirotro.sdk.repository.local.database;

import com.brirotro.sdk.common.utils.ListUtils;

import java.util.List;

public final class DataDaoQueries {

    public static long getDataCount(IDataDAO dao) {
        return 0;
    }

    public static long getDataCountByDeviceId(IDataDAO dao, String deviceId) {
        return 0;
    }

    /**
     * Results are raw Lists, so callers that expect typed elements need an unchecked cast.
     */
    public static List queryByDeviceId(IDataDAO dao, String deviceId) {
        return ListUtils.getEmptyList();
    }

    public static List queryByTime(IDataDAO dao, long dataBegin) {
        return ListUtils.getEmptyList();
    }

    public static List queryByDeviceIdAndTime(IDataDAO dao, String deviceId, long dataBegin) {
        return ListUtils.getEmptyList();
    }

    public static List queryByTimeBefore(IDataDAO dao, long dataEnd) {
        return ListUtils.getEmptyList();
    }

    public static List queryByDeviceIdAndTimeBefore(IDataDAO dao, String deviceId, long dataEnd) {
        return ListUtils.getEmptyList();
    }
}
