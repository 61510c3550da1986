/*
 * Gives callers a stateless front onto the shared DataUploader singleton, for setting and reading
 * the upload listener, and onto the new-data DAO, for counting pending records.
 */
package com.brirotro.sdk.open.repository;

import androidx.annotation.Keep;

import com.brirotro.sdk.repository.device.DataUploader;
import com.brirotro.sdk.repository.local.database.DatabaseManager;

@Keep
public class UploadViewer {
    public void setListener(UploadListener uploadListener) {
        DataUploader.getInstance().setUploadListener(uploadListener);
    }

    public UploadListener getListener() {
        return DataUploader.getInstance().getUploadListener();
    }

    /**
     * Counts every pending row in the new-data DAO; the overload below limits the count to one
     * device id.
     */
    public long getRemainCount() {
        return DatabaseManager.getInstance().getIDataNewDAO().getCount();
    }

    public long getRemainCount(String deviceId) {
        return DatabaseManager.getInstance().getIDataNewDAO().getCount(deviceId);
    }
}
