/*
 * Delays each sample by one step, so that the hr, rwl and rri values from a sample are attached to
 * the sample before it. When firmware baseline is open, samples pass through unchanged instead.
 * preData holds the one pending sample between process calls. shouldIntercept decides per device
 * and firmware version whether this step runs at all.
 */
package com.brirotro.sdk.data.stream.align;

import com.brirotro.sdk.common.utils.VersionUtils;
import com.brirotro.sdk.data.stream.DataInterceptor;
import com.brirotro.sdk.data.stream.IBaseLine;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceInfoUtils;
import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.model.common.DataType;

public class AlignInterceptor extends DataInterceptor implements IBaseLine {

    private SampleData preData;

    private volatile boolean fwBaselineOpen;

    public AlignInterceptor(Device device, boolean logEnabled) {
        super(device, logEnabled);

        if (DeviceInfoUtils.isVVBP(device)) {
            setFWBaselineOpen(false);
        }
    }

    @Override
    public SampleData process(SampleData data) {
        // With firmware baseline open the sample passes through but is still recorded, so a later
        // switch to closed pairs the next sample with this one.
        if (fwBaselineOpen) {
            preData = data;
            return data;
        }
        // The first sample is held back and nothing is emitted yet.
        if (preData == null) {
            preData = data;
            return null;
        }
        // copy the current hr, rwl and rri onto the previous sample
        preData.putData(DataType.DataKey.hr, data.getData(DataType.DataKey.hr));
        preData.putData(DataType.DataKey.rwl, data.getData(DataType.DataKey.rwl));
        preData.putData(DataType.DataKey.rri, data.getData(DataType.DataKey.rri));
        // Example: inputs A, B, C yield null, then A carrying B's values, then B carrying C's.
        SampleData ret = preData;
        preData = data;
        return ret;
    }

    @Override
    public void setFWBaselineOpen(boolean open) {
        fwBaselineOpen = open;
    }

    @Override
    public boolean shouldIntercept(SampleData data) {
        if (DeviceInfoUtils.isVVBP(mDevice)) {
            return true;
        }

        // Firmware at or above this version string never goes through alignment.
        if (VersionUtils.compareVersion(DeviceInfoUtils.getFwVersion(mDevice), "1.2.1.0023") >= 0) {
            return false;
        }

        return super.shouldIntercept(data);
    }
}
