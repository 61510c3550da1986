package com.brirotro.sdk.repository.local.database.convert;

import com.brirotro.sdk.model.DeviceModel;

public class BaseDeviceModelConverter {
    /**
     * Null maps to null in both directions; otherwise the stored integer is the model's value
     * field.
     */
    public Integer convertToDatabaseValue(DeviceModel deviceInfo) {
        return deviceInfo == null ? null : Integer.valueOf(deviceInfo.value);
    }

    public DeviceModel convertToEntityProperty(Integer deviceInfo) {
        return deviceInfo == null ? null : DeviceModel.valueOf(deviceInfo.intValue());
    }
}
