package com.brirotro.sdk.data.stream.db;

import com.brirotro.sdk.data.stream.DataInterceptor;
import com.brirotro.sdk.device.vv330.DataStreamMode;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.repository.device.DataRTSUploader;
import com.brirotro.sdk.repository.local.database.DatabaseManager;
import com.brirotro.sdk.repository.local.database.VitalData;

/**
 * Data interceptor that pushes data to the database.
 */
public class DBInterceptor extends DataInterceptor {

    public DBInterceptor(Device device) {
        super(device, false);
    }

    /**
     * Live (non-flash) samples always go to the RTS uploader. Flash samples never do. The sample
     * is returned unchanged.
     */
    @Override
    public SampleData process(SampleData sampleData) {
        VitalData data = new VitalData(sampleData);

        // With no config, the mode is null, which is not FullDualMode, so every sample is saved.
        DataStreamMode dataStreamMode = getConfig() != null ? getConfig().getDataStreamMode() : null;
        // insert data into rts
        if (!sampleData.isFlash()) {
            DataRTSUploader.getInstance().addRTSData(sampleData);
        }

        // insert data into database
        if (dataStreamMode == DataStreamMode.FullDualMode && !sampleData.isFlash()) {
            // FullDual mode, but this is not the flash data
            // so skip
        } else {
            // 1. any other mode
            // 2. FullDual mode, and the current data is flash data
            DatabaseManager.postDataSaveEvent(data);
        }
        return sampleData;
    }
}
