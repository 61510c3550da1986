/*
 * Stream interceptor that attaches an integer activity score to each accepted sample. It admits
 * only samples that carry accelerometer motions, ECG values and an acc accuracy. For each accepted
 * sample it looks up the device's stored calibration and passes it, with the sample, to a
 * NewActivityHandler that buffers samples across calls.
 */
package com.brirotro.sdk.data.stream.activity;

import com.brirotro.sdk.core.activity.ActivityResult;
import com.brirotro.sdk.data.stream.DataInterceptor;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.Motion;
import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.model.common.DataType;
import com.brirotro.sdk.utils.Utils;

public class NewActivityInterceptor extends DataInterceptor {

    public static final String TAG = "ActivityInterceptor";

    NewActivityHandler handler;

    public NewActivityInterceptor(Device device, boolean flash) {
        super(device, flash);
        handler = new NewActivityHandler(device);
    }

    @Override
    public void clear() {
        handler.clear();
    }

    @Override
    public SampleData process(SampleData data) {
        // Calibration is read from storage for every sample, so a value changed through
        // putCalibration takes effect on the next call.
        double calibration = NewActivityHandler.getCalibration(data.getDeviceID());
        ActivityResult result = handler.detectActivity(calibration, data);
        // A score is written for every sample, including samples seen while the handler's buffer
        // is still filling.
        data.putData(DataType.DataKey.activityScore, Utils.getInt(result.score));
        return data;
    }

    @Override
    public boolean shouldIntercept(SampleData infoData) {
        Motion[] acc = infoData.getData(DataType.DataKey.acc);
        int[] ecg = infoData.getData(DataType.DataKey.ecg);
        Integer accAccuracy = infoData.getData(DataType.DataKey.accAccuracy);
        if (acc == null || acc.length <= 0) {
            logW(TAG, "empty acc list");
            return false;
        } else {
            if (ecg == null || ecg.length <= 0) {
                logW(TAG, "empty ecg list");
                return false;
            } else {
                if (accAccuracy == null) {
                    logW(TAG, "accAccuracy can not be null");
                    return false;
                }
            }
        }
        // Reaching this point means all three keys are present and non-empty, but the base class
        // still decides the outcome.
        return super.shouldIntercept(infoData);
    }

}
