/*
 * Contract for turning raw device bytes into DeviceDataListener callbacks, plus teardown.
 */
package com.brirotro.sdk.dataparser;

import com.brirotro.sdk.base.DeviceDataListener;
import com.brirotro.sdk.model.Device;

public interface DataParserInterface {
    void parseData(Device device, byte[] data, DeviceDataListener dataListener);

    void destroy();
}
