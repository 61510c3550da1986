/*
 * Tags each sample in the data stream with a posture state. While the device's ECG master reports
 * a posture calibration in progress, samples are marked sitting_calibrating or lying_calibrating
 * and PostureHandler is not fed. Otherwise PostureHandler's windowed detection supplies the state.
 * shouldIntercept filters out samples lacking the acc, ECG or accAccuracy data that the cache and
 * detector read.
 */
package com.brirotro.sdk.data.stream.posture;

import com.brirotro.sdk.base.DeviceHub;
import com.brirotro.sdk.base.DeviceMaster_ECG;
import com.brirotro.sdk.core.posture.PostureState;
import com.brirotro.sdk.data.stream.DataInterceptor;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.Motion;
import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.model.common.DataType;

public class PostureInterceptor extends DataInterceptor {
    public final static String TAG="ActivityInterceptor";

    PostureHandler handler;

    public PostureInterceptor(Device device,boolean isFlash) {
        super(device,isFlash);
        this.handler=new PostureHandler(device,isFlash);
    }


    private DeviceMaster_ECG getEcgDeviceMaster(Device device) {
        return (DeviceMaster_ECG) DeviceHub.getInstance().getDeviceMaster(mDevice);
    }


    @Override
    public void clear() {
        handler.clear();
    }

    @Override
    public void destroy() {
        handler.clear();
        handler.destroy();
    }


    @Override
    public SampleData process(SampleData deviceData) {
        // Skipping detection during calibration means the handler's window does not grow while
        // calibration samples flow.
        if (getEcgDeviceMaster(mDevice).isPostureCalibrating()) {
            if (getEcgDeviceMaster(mDevice).getPostureCalibrationType() == PostureCalibrationHelper.CalibrationType.sitting) {
                deviceData.putData(DataType.DataKey.posture, PostureState.sitting_calibrating.ordinal());
            } else {
                deviceData.putData(DataType.DataKey.posture, PostureState.lying_calibrating.ordinal());
            }
        } else {
            PostureState postureState = handler.detectPosture(deviceData);
            deviceData.putData(DataType.DataKey.posture, postureState.ordinal());
        }
        return deviceData;
    }

    @Override
    public boolean shouldIntercept(SampleData deviceData) {
        Motion[] acc = deviceData.getData(DataType.DataKey.acc);
        int[] ecg = deviceData.getData(DataType.DataKey.ecg);
        Integer accAccuracy = deviceData.getData(DataType.DataKey.accAccuracy);
        // Each rejection is logged and returns before the superclass check is reached.
        if (acc == null || acc.length <= 0) {// -- 没有 acc 数据 不进行处理了
            logW(TAG, "empty acc list");
            return false;
        }else if (ecg == null || ecg.length <= 0) {// -- 没有 ecg 数据 不进行处理了
            logW(TAG, "empty ecg list");
            return false;
        }else if (accAccuracy == null) {// -- 没有 accAccuracy 数据 不进行处理了
            logW(TAG, "accAccuracy can not be null");
            return false;
        }
        return super.shouldIntercept(deviceData);
    }
}
