/*
 * A single shared instance that hands device data and temperature events to a listener supplied
 * with each call, and does nothing when that listener is null. It keeps no state of its own, so
 * the caller picks the receiver for each event. Sample data is taken out of the map entry "data"
 * before it is passed on.
 */
package com.brirotro.sdk;

import com.brirotro.model.CacheTempData;
import com.brirotro.model.TemperatureInfo;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.SampleData;
import com.brirotro.vdireader.VDICommonBleListener;

import java.util.List;
import java.util.Map;

public final   class DelegateDataReceiveCallback  {


    /**
     * Holder idiom: INSTANCE is created by class initialization the first time getInstance() runs,
     * which the JVM performs once and thread-safely.
     */
    private static class SingletonHolder {
        private static final DelegateDataReceiveCallback INSTANCE = new DelegateDataReceiveCallback();

        static DelegateDataReceiveCallback getInstance2() {
            return INSTANCE;
        }
    }

    public static DelegateDataReceiveCallback getInstance()  {
        return SingletonHolder.getInstance2();
    }


    private DelegateDataReceiveCallback() {

    }


    public void onReceiveSampleData(Device device, Map<String, Object> data, SampleDataReceiveListener listener) {
        // Only a SampleData stored under "data" is passed on, and any other value is dropped
        // silently. When the listener is non-null, the data map must be non-null.
        if(listener != null && data.get("data") instanceof SampleData) {
            SampleData mSampleData = ((SampleData )data.get("data"));
            listener.onReceiveSampleData(device, mSampleData.isFlash(), mSampleData);
        }
    }

    public void onReceiveData(Device device, Map<String, Object> data, DataReceiveListener listener) {
        if(listener != null) {
            listener.onReceiveData(device, data);
        }
    }




    public void onTemperatureUpdated(TemperatureInfo temperatureInfo, VDICommonBleListener listener) {
        if(listener != null) {
            listener.onTemperatureUpdated(temperatureInfo);
        }
    }

    public void onCachedRealTemperatureUpdated(CacheTempData cacheTempData, VDICommonBleListener listener) {
        if(listener != null) {
            listener.onCachedRealTemperatureUpdated(cacheTempData);
        }
    }

    public void onCachedHistoryTemperatureUpdated(CacheTempData cacheTempData, List<CacheTempData> list, VDICommonBleListener listener) {
        if(listener != null) {
            listener.onCachedHistoryTemperatureUpdated(cacheTempData, list);
        }
    }
}
