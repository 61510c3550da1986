/*
 * Converts a DeviceModel to its integer value for storage and back through DeviceModel.valueOf,
 * and passes null through unchanged in both directions.
 */
package com.brirotro.sdk.repository.local.database.convert;

import com.brirotro.sdk.model.DeviceModel;

public class BaseDeviceModelConverter {
    public Integer convertToDatabaseValue(DeviceModel deviceModel) {
        return deviceModel == null ? null : Integer.valueOf(deviceModel.value);
    }

    public DeviceModel convertToEntityProperty(Integer databaseValue) {
        return databaseValue == null ? null : DeviceModel.valueOf(databaseValue.intValue());
    }
}
