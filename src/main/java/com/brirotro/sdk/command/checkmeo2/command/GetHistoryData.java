/*
 * Runs a whole history sync through FileSynchronizer instead of sending a single frame. doWork
 * passes two adapters to syncFile. The first is a Callback that forwards cancel, error, start and
 * complete to the caller's callback when one is set. The second is an ISyncAction whose events
 * each go to the matching SyncActionDispatcher method. On completion, the device's O2FileCache
 * entry is cleared after the caller has been notified.
 */
package com.brirotro.sdk.command.checkmeo2.command;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.CallbackNotifier;
import com.brirotro.sdk.command.base.CommandAllType;
import com.brirotro.sdk.command.checkmeo2.file.FileSynchronizer;
import com.brirotro.sdk.command.checkmeo2.file.O2FileCache;
import com.brirotro.sdk.command.checkmeo2.file.SyncActionDispatcher;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.O2File;

import java.util.List;
import java.util.Map;

public class GetHistoryData {

    private Device device;
    private CommandRequest request;
    private Callback callback;
    FileSynchronizer synchronizer;

    public GetHistoryData(FileSynchronizer synchronizer,Device device, CommandRequest request, Callback callback) {
        this.device = device;
        this.request = request;
        this.callback = callback;
        this.synchronizer = synchronizer;
    }

    public void doWork() {
        try {

            // The catch below handles only exceptions thrown while syncFile is being called;
            // failures reported later arrive through onError.
            synchronizer.syncFile(new Callback() {
                @Override
                public void onCancel() {
                    if (getCallback(GetHistoryData.this) != null) {
                        getCallback(GetHistoryData.this).onCancel();
                    }
                }

                @Override
                public void onDataPost(Map data) {
                    // Here this is the anonymous callback, not the outer object, so notifyData
                    // receives the adapter rather than the caller's callback.
                    CallbackNotifier.notifyData(this, data);
                }

                @Override
                public void onComplete(Map<String, Object> data) {
                    if (getCallback(GetHistoryData.this) != null) {
                        getCallback(GetHistoryData.this).onComplete(data);
                    }
                    // Cache clearing runs only on completion, after the caller's onComplete
                    // returns; cancel and error leave the cache in place.
                    O2FileCache.clearCache(getDevice(GetHistoryData.this).getId());
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    if (getCallback(GetHistoryData.this) != null) {
                        getCallback(GetHistoryData.this).onError(errorCode, errorMsg);
                    }
                }

                @Override
                public void onStart() {
                    if (getCallback(GetHistoryData.this) != null) {
                        getCallback(GetHistoryData.this).onStart();
                    }
                }
            }, new FileSynchronizer.ISyncAction() {

                @Override
                public void onStartGetDeviceInfo(Map mDeviceMap) {
                    // In each ISyncAction method, this is the anonymous action object handed to
                    // the dispatcher.
                    SyncActionDispatcher.dispatchStartGetDeviceInfo(this, mDeviceMap);
                }

                @Override
                public void onFileSyncStart() {
                    SyncActionDispatcher.dispatchFileSyncStart(this);
                }

                @Override
                public void onFileSyncComplete(O2File file) {
                    SyncActionDispatcher.dispatchFileSyncComplete(this, file);
                }

                @Override
                public void onLastFileSyncComplete(O2File file) {
                    SyncActionDispatcher.dispatchLastFileSyncComplete(this, file);
                }

                @Override
                public void onAllFileSyncComplete(List allFiles) {
                    SyncActionDispatcher.dispatchAllFileSyncComplete(this, allFiles);
                }

                @Override
                public void onNewFileFound(String[] newFileArray) {
                    SyncActionDispatcher.dispatchNewFileFound(this, newFileArray);
                }

                @Override
                public void onNewFileNotFound() {
                    SyncActionDispatcher.dispatchNewFileNotFound(this);
                }
            });
        } catch (Exception e) {
            if (callback != null) {
                // Synchronous failures surface as error 3200 with a fixed message, and the
                // exception itself is dropped.
                callback.onError(3200, "require failed, try again");
            }
        }
    }

    public String getName() {
        return CommandAllType.getTypeName(getType());
    }

    public int getType() {
        // 127 equals CommandType.getHistoryData (0x7F).
        return 127;
    }

    /**
     * These static accessors let the anonymous callbacks read the outer instance's fields.
     */
    static Device getDevice(GetHistoryData mGetHistoryData) {
        return mGetHistoryData.device;
    }

    static Callback getCallback(GetHistoryData mGetHistoryData) {
        return mGetHistoryData.callback;
    }

}
