/*
 * Gives static entry points, one for each step of a Checkme O2 file sync: device info, sync start,
 * each file, the last file, all files, and new files found or not. Each takes the ISyncAction of
 * that sync along with the step's data.
 */
package com.brirotro.sdk.command.checkmeo2.file;

import com.brirotro.sdk.model.O2File;

import java.util.List;
import java.util.Map;

public final class SyncActionDispatcher {

    public static void dispatchStartGetDeviceInfo(FileSynchronizer.ISyncAction action, Map deviceInfo) {
    }

    public static void dispatchFileSyncStart(FileSynchronizer.ISyncAction action) {
    }

    public static void dispatchFileSyncComplete(FileSynchronizer.ISyncAction action, O2File file) {
    }

    public static void dispatchLastFileSyncComplete(FileSynchronizer.ISyncAction action, O2File file) {
    }

    public static void dispatchAllFileSyncComplete(FileSynchronizer.ISyncAction action, List files) {
    }

    public static void dispatchNewFileFound(FileSynchronizer.ISyncAction action, String[] fileNames) {
    }

    public static void dispatchNewFileNotFound(FileSynchronizer.ISyncAction action) {
    }
}
