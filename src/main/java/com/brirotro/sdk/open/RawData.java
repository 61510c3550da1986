package com.brirotro.sdk.open;

import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.SampleData;

/**
 * A parsed sample of a device, posted on the SDK's event bus in debug builds.
 */
public class RawData {
    public SampleData sampleData;
    public Device device;

    public RawData(SampleData sampleData, Device device) {
        this.sampleData = sampleData;
        this.device = device;
    }
}
