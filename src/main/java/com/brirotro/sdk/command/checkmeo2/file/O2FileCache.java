/*
 * Stores synced O2 files and sync progress per device in BrirotroCache, with keys of the form
 * deviceID + "_" + name. Each file is stored as JSON under its own name, the list of synced names
 * is stored as a JSON string list under KEY_FILE_LIST_NEED_SYNC, and the name with the latest
 * start time is kept under KEY_FILE_LATEST_ALREADY_SYNC. File names are read as yyyyMMddHHmmss
 * timestamps, which is how the latest file is chosen and how newer files are filtered.
 */
package com.brirotro.sdk.command.checkmeo2.file;

import com.google.gson.reflect.TypeToken;
import com.brirotro.sdk.model.O2File;
import com.brirotro.sdk.repository.cache.BrirotroCache;
import com.brirotro.sdk.utils.GSON;

import com.brirotro.sdk.common.utils.StringUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 用于缓存读取的文件数据
 * <p>
 */
public class O2FileCache {

    /**
     * Gson type for decoding the stored name list back into List<String>.
     */
    private static Type type = new TypeToken<List<String>>() {
    }.getType();
    public static final String KEY_FILE_LIST_NEED_SYNC = "FILE_LIST_NEED_SYNC";
    public static final String KEY_FILE_LATEST_ALREADY_SYNC = "FILE_LATEST_ALREADY_SYNC";

    public static final String sNameFormat = "yyyyMMddHHmmss";
    /**
     * Shared parser for start times taken from file names.
     */
    public static SimpleDateFormat simpleDateFormat = new SimpleDateFormat(sNameFormat);

    /**
     * Removes each listed file and the name list itself; the latest-synced marker is left as is,
     * so files up to it are still treated as synced.
     */
    public static void clearCache(String deviceID) {
        List<String> fileList = getFileNameList(deviceID);
        for (String fileName : fileList) {
            BrirotroCache.getInstance().remove(getFileKey(deviceID, fileName));
        }
        BrirotroCache.getInstance().remove(getFileKey(deviceID, KEY_FILE_LIST_NEED_SYNC));
    }

    /**
     * Overwrites any earlier entry for the same device and name.
     */
    public static void saveO2File(String deviceID, String fileName, O2File file) {
        BrirotroCache.getInstance().put(getFileKey(deviceID, fileName), GSON.toJson(file));
    }

    /**
     * A name with no stored entry gives whatever Gson returns for a null string.
     */
    public static O2File getFile(String deviceID, String fileName) {
        String fileJson = (String) BrirotroCache.getInstance().get(String.class, getFileKey(deviceID, fileName));
        O2File file = GSON.fromJson(fileJson, O2File.class);
        return file;
    }

    /**
     * Keeps the order of the stored name list, which is the order names were first saved.
     */
    public static List<O2File> getFileList(String deviceID) {
        List<String> fileNameList = getFileNameList(deviceID);
        List<O2File> fileList = new ArrayList<>();
        for (String fileName : fileNameList) {
            fileList.add(getFile(deviceID, fileName));
        }
        return fileList;
    }

    public static boolean hasFile(String deviceID, String fileName) {
        return getFileNameList(deviceID).contains(fileName);
    }

    /**
     * Adds the name only once, saves the list, then sets the marker from the whole list, so the
     * marker tracks the latest start time even when files arrive out of order.
     */
    public static void saveToFileNameList(String deviceID, String fileName) {
        List<String> fileList = getFileNameList(deviceID);
        if (!fileList.contains(fileName)) fileList.add(fileName);
        BrirotroCache.getInstance().put(getFileKey(deviceID, KEY_FILE_LIST_NEED_SYNC), GSON.toJson(fileList));
        // 更新最新的已经同步到本地文件的时间
        LatestFile file = findLatestFile(deviceID, fileList);
        // When no name in the list parses to a positive time, fileName stays null and null is
        // stored as the marker.
        BrirotroCache.getInstance().put(getFileKey(deviceID, KEY_FILE_LATEST_ALREADY_SYNC), file.fileName);
    }

    /**
     * Sets the marker directly, without checking the name list or comparing start times.
     */
    public static void updateLatestSyncedFile(String deviceId, String fileName) {
        BrirotroCache.getInstance().put(getFileKey(deviceId, KEY_FILE_LATEST_ALREADY_SYNC), fileName);
    }

    /**
     * Linear scan from maxSeconds 0; the strict > keeps the first of names with equal times, and
     * names that fail to parse (-1) are never chosen.
     */
    public static LatestFile findLatestFile(String deviceID, List<String> fileList) {
        LatestFile latestFile = new LatestFile();
        for (String fileName : fileList) {
            long seconds = getFileStartTimeInSeconds(fileName);
            if (seconds > latestFile.maxSeconds) {
                latestFile.maxSeconds = seconds;
                latestFile.fileName = fileName;
            }
        }
        return latestFile;
    }

    public static class LatestFile implements Serializable {
        public long maxSeconds;
        public String fileName;
    }

    /**
     * Gives a new empty list when nothing is stored, so callers can add to the result either way.
     */
    public static List<String> getFileNameList(String deviceID) {
        String fileListJson = (String) BrirotroCache.getInstance().get(String.class, getFileKey(deviceID, KEY_FILE_LIST_NEED_SYNC));
        List<String> fileList = new ArrayList<>();
        if (!StringUtils.isEmpty(fileListJson)) {
            fileList = GSON.fromJson(fileListJson, type);
        }
        return fileList;
    }

    /**
     * 获取古本上次已同步的文件名
     */
    public static String getLatestSyncedFileName(String deviceID) {
        // 最新同步成功的文件名
        String latestFileName = (String) BrirotroCache.getInstance().get(String.class, getFileKey(deviceID, KEY_FILE_LATEST_ALREADY_SYNC));
        return latestFileName;
    }


    /**
     * Files, the name list and the marker share one key space, so a file name equal to either list
     * key would collide with it.
     */
    public static String getFileKey(String deviceID, String fileName) {
        return deviceID + "_" + fileName;
    }

    /**
     * Returns -1 for an empty name or one that does not parse, which puts it before every valid
     * time in the comparisons above.
     */
    public static long getFileStartTimeInSeconds(String fileName) {
        if (StringUtils.isEmpty(fileName)) return -1;
        try {
            // SimpleDateFormat.parse reads from the start of the string, so text after a full
            // timestamp is ignored.
            Date date = simpleDateFormat.parse(fileName);
            long seconds = date.getTime() / 1000;
            return seconds;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

}
