/*
 * Forwards a trimmed copy of each ECG sample to a listener and to the event bus, and returns the
 * stream's own sample unchanged. process reads the device's stream config through
 * getEcgDeviceMaster. It forwards nothing when streaming mode is None, or for flash samples in RTS
 * mode on firmware under V2.0.0. The forwarded copy drops snr, noise and protocol, and gains an
 * "sf" entry and the device model name. It goes to the listener as a map under "data" and to the
 * event bus as a CustomData event.
 */
package com.brirotro.sdk.data.stream.post;

import com.brirotro.sdk.base.DeviceDataListener;
import com.brirotro.sdk.base.DeviceHub;
import com.brirotro.sdk.base.DeviceMaster;
import com.brirotro.sdk.base.DeviceMaster_ECG;
import com.brirotro.sdk.common.utils.EventBusHelper;
import com.brirotro.sdk.data.stream.DataInterceptor;
import com.brirotro.sdk.device.vv330.DataStreamConfig;
import com.brirotro.sdk.device.vv330.DataStreamMode;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.model.common.DataType;

import java.util.HashMap;
import java.util.Map;

public class PostInterceptor extends DataInterceptor {

    private DeviceDataListener mListener;


    public PostInterceptor(Device device, DeviceDataListener mListener) {
        super(device);
        this.mListener=mListener;
    }

    @Override
    public DeviceMaster_ECG getEcgDeviceMaster() {
        // Returns null both when the hub has no master for this device and when its master is not
        // an ECG one, so process then treats the device as having no stream config.
        DeviceMaster master = DeviceHub.getInstance().getDeviceMaster(mDevice);
        if (master == null) {
            return null;
        }
        if (master instanceof DeviceMaster_ECG) {
            return (DeviceMaster_ECG) master;
        } else {
            return null;
        }
    }

    @Override
    public synchronized SampleData process(SampleData deviceData) {
        // With no ECG master or no config, config stays null and every sample is forwarded.
        DataStreamConfig config = null;
        if (getEcgDeviceMaster() != null) {
            config = getEcgDeviceMaster().getDataStreamConfig();
        }
        if (config != null) {
            if (config.getDataStreamMode() == DataStreamMode.None) {
                return deviceData;
            }
            if (config.isUnder_V2_0_0()) {
                if (config.getDataStreamMode() == DataStreamMode.RTSMode) {
                    if (deviceData.isFlash()) {
                        return deviceData;
                    }
                }
            }
        }

        // Edits go to a clone, so later interceptors still see snr, noise and protocol on the
        // returned original.
        SampleData copy=deviceData.clone();
        copy.removeData(DataType.DataKey.snr);
        copy.removeData(DataType.DataKey.noise);
        copy.removeData(DataType.DataKey.protocol);
        copy.putData("sf", copy.getData(DataType.DataKey.ecgFrequency));
        copy.putData(DataType.DataKey.deviceType, mDevice.getModel().name());
        Map<String, Object> map=new HashMap<>();
        map.put("data",copy);
        mListener.onReceiveData(mDevice,map);
        EventBusHelper.getDefault().post(new CustomData(mDevice,copy));

        return deviceData;
    }

    public static class CustomData{

        public SampleData data;
        public Device device;


        public CustomData(Device device, SampleData data) {
            this.data = data;
            this.device=device;
        }
    }


}
