/*
 * Hands each sample that has a timestamp, an activity flag and a non-empty RR-interval array to an
 * EventHandler. The handler accumulates these samples and publishes pause and AFib events through
 * the listener, and the sample itself passes on unchanged.
 */
package com.brirotro.sdk.data.stream.afib;

import com.brirotro.sdk.base.DeviceDataListener;
import com.brirotro.sdk.common.utils.ListUtils;
import com.brirotro.sdk.data.stream.DataInterceptor;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.model.common.DataType;

public class AfibEventInterceptor extends DataInterceptor {

    private EventHandler handler;
    private DeviceDataListener mListener;

    public AfibEventInterceptor(Device device, DeviceDataListener mListener, boolean flash) {
        super(device, flash);
        this.mListener = mListener;
        handler = new EventHandler(flash);
    }

    @Override
    public SampleData process(SampleData infoData) {
        // send event;
        handler.addEventData(mDevice, infoData, mListener);
        return infoData;
    }


    @Override
    public boolean shouldIntercept(SampleData infoData) {
        Long time = infoData.getData(DataType.DataKey.time);
        int[] rri = infoData.getData(DataType.DataKey.rri);
        Boolean activity = infoData.getData(DataType.DataKey.activity);
        if (time == null) return false;
        // The activity key is the one ActivityInterceptor writes. Samples without it are skipped
        // because both the pause check and the AFib check read it.
        if (activity == null) return false;
        if (ListUtils.isEmpty(rri)) return false;
        return super.shouldIntercept(infoData);
    }
}
