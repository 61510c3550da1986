/*
 * Exposes the base DeviceModel conversions to Room by overriding both methods with @TypeConverter,
 * which Room reads on the class it is given. The conversion logic itself stays in
 * BaseDeviceModelConverter.
 */
package com.brirotro.sdk.repository.local.database.room;

import androidx.room.TypeConverter;

import com.brirotro.sdk.model.DeviceModel;
import com.brirotro.sdk.repository.local.database.convert.BaseDeviceModelConverter;

public class DeviceModelConverter extends BaseDeviceModelConverter {

    @TypeConverter
    @Override
    public Integer convertToDatabaseValue(DeviceModel deviceModel) {
        return super.convertToDatabaseValue(deviceModel);
    }

    @TypeConverter
    @Override
    public DeviceModel convertToEntityProperty(Integer databaseValue) {
        return super.convertToEntityProperty(databaseValue);
    }
}
