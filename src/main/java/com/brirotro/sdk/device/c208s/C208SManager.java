/*
 * Wraps one C208S device's device master so callers can toggle a fixed notification characteristic
 * and read battery level and device info. The constructor checks the model and then fetches the
 * master from the DeviceHub singleton. Every public method is synchronized and forwards to that
 * master with the caller's Callback, so calls on the same manager are issued one at a time.
 */
package com.brirotro.sdk.device.c208s;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.base.DeviceHub;
import com.brirotro.sdk.base.DeviceMaster_C208S;
import com.brirotro.sdk.common.ble.connect.request.NotifyRequest;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceModel;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class C208SManager {

    Device mDevice;
    DeviceMaster_C208S masterC208S;

    /**
     * Throws RuntimeException for any other model before touching the hub, so the cast below only
     * runs for a device whose model is ChoiceMMed_C208S.
     */
    public C208SManager(Device d) {
        mDevice = d;
        if (mDevice.getModel() != DeviceModel.ChoiceMMed_C208S) {
            throw new RuntimeException("not a c208s device");
        }
        masterC208S = (DeviceMaster_C208S) DeviceHub.getInstance().getDeviceMaster(mDevice);
    }


    /**
     * Uses the same service and characteristic UUID pair and trailing true flag as
     * enableNotification, so both methods act on one characteristic.
     */
    public synchronized void disableNotification(Callback callback) {
        masterC208S.disableNotification(callback,
                UUID.fromString("00001822-0000-1000-8000-00805f9b34fb"),
                UUID.fromString("00002a5f-0000-1000-8000-00805f9b34fb"),
                true
        );
    }

    public synchronized void enableNotification(Callback callback) {
        // Adapts the notify listener to the generic Callback: the completion boolean is put into a
        // new map under the key enable, while error and start events are passed straight through.
        masterC208S.enableNotification(new NotifyRequest.NotifyChangeListener() {
                                           @Override
                                           public void onComplete(boolean isCancel) {
                                               Map<String, Object> callbackData = new HashMap<>();
                                               callbackData.put("enable", isCancel);
                                               callback.onComplete(callbackData);
                                           }

                                           @Override
                                           public void onError(int errorCode, String msg) {
                                               callback.onError(errorCode, msg);
                                           }

                                           @Override
                                           public void onStart() {
                                               callback.onStart();
                                           }
                                       },
                UUID.fromString("00001822-0000-1000-8000-00805f9b34fb"),
                UUID.fromString("00002a5f-0000-1000-8000-00805f9b34fb"),
                true
        );
    }

    public synchronized void readBatteryLevel(Callback callback) {
        masterC208S.readBatteryLevel(callback);
    }

    public synchronized void readDeviceInfo(Callback callback) {
        masterC208S.readDeviceInfo(callback);
    }


}
