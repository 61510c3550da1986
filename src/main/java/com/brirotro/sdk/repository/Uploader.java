/*
 * Provides the public upload facade. It routes a listener to the DataUploader singleton, counts
 * pending rows in the new-data DAO, and forwards VitalData and V200 record-time rows to
 * DatabaseManager's static post methods. It keeps no instance state.
 */
package com.brirotro.sdk.repository;

import androidx.annotation.Keep;

import com.brirotro.sdk.open.repository.UploadListener;
import com.brirotro.sdk.repository.device.DataUploader;
import com.brirotro.sdk.repository.local.database.DatabaseManager;
import com.brirotro.sdk.repository.local.database.VitalData;
import com.brirotro.sdk.repository.local.database.room.V200RecordTimeRoom;

@Keep
public class Uploader {

    /**
     * Each key's string value equals its constant's name.
     */
    public static final String key_urlGetToken = "key_urlGetToken";
    public static final String key_urlRegisterSubject = "key_urlRegisterSubject";
    public static final String key_urlBindSubject = "key_urlBindSubject";
    public static final String key_urlConnectEvent = "key_urlConnectEvent";
    public static final String key_urlSymptomEvent = "key_urlSymptomEvent";
    public static final String key_urlDataEvent = "key_urlDataEvent";

    public void setListener(UploadListener uploadListener) {
        DataUploader.getInstance().setUploadListener(uploadListener);
    }

    public UploadListener getListener() {
        return DataUploader.getInstance().getUploadListener();
    }

    public long getRemainCount() {
        return DatabaseManager.getInstance().getIDataNewDAO().getCount();
    }

    /**
     * This is the same DAO count call that UploadViewer makes with a device id, but here the
     * parameter is a subject id.
     */
    public long getRemainCount(String subjectID) {
        return DatabaseManager.getInstance().getIDataNewDAO().getCount(subjectID);
    }

    /**
     * Varargs, so a call with no arguments passes an empty array.
     */
    public void postDataSaveEvent(VitalData... vitalData) {
        DatabaseManager.postDataSaveEvent(vitalData);
    }
    public void postDataSaveRecordTime(V200RecordTimeRoom... recordTimeRooms) {
        DatabaseManager.postDataSaveV200RecordTime(recordTimeRooms);
    }
}
