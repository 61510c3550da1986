/*
 * Keeps the device and listener given at construction and provides the dispatch,
 * resetRuntimeParameters and destroy calls that ReceiveDataParser_CheckmeO2 forwards to it.
 */
package com.brirotro.sdk.dataparser.checkmeo2;

import com.brirotro.sdk.base.DeviceDataListener;
import com.brirotro.sdk.model.Device;

public class DataParser {

    private Device mDevice;

    private DeviceDataListener listener;

    public DataParser(Device device, DeviceDataListener listener) {
        this.mDevice = device;
        this.listener = listener;
    }

    public void dispatch(byte[] data) {

    }

    public void resetRuntimeParameters() {

    }

    public void destroy() {

    }
}
