/*
 * Stream interceptor that tags each sample with a boolean activity flag. shouldIntercept rejects
 * samples that lack accelerometer motions, ECG values or an acc accuracy. process passes each
 * accepted sample to this interceptor's ActivityHandler and stores the verdict under the activity
 * key.
 */
package com.brirotro.sdk.data.stream.activity;

import com.brirotro.sdk.data.stream.DataInterceptor;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.Motion;
import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.model.common.DataType;

public class ActivityInterceptor extends DataInterceptor {

    public static final String TAG = "ActivityInterceptor";

    /**
     * There is one handler per interceptor, so samples build up in its cache across process calls
     * until clear() is invoked.
     */
    ActivityHandler handler;

    public ActivityInterceptor(Device device, boolean infoFlash) {
        super(device, infoFlash);
        handler = new ActivityHandler();
    }

    @Override
    public void clear() {
        handler.clear();
    }

    @Override
    public SampleData process(SampleData data) {
        boolean isActivity = handler.detectActivity(data);
        // The flag is written even while the handler's cache is still filling, and in that case it
        // is false.
        data.putData(DataType.DataKey.activity, isActivity);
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
