package com.brirotro.sdk.command.checkmeo2.file;

import com.brirotro.sdk.Callback;

import java.util.Map;

/**
 * Reads the recording files a Checkme O2 oximeter holds.
 */
public interface IFileSync {

    void syncFile(Callback callback, FileSynchronizer.ISyncAction syncAction);

    void syncFileWithDeviceInfo(Map<String, Object> deviceInfo, Callback callback, FileSynchronizer.ISyncAction syncAction);
}
