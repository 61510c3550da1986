package app.event

import com.brirotro.vitalsmonitor.model.DeviceModel

/**
 * 设备信息事件
 */
class DeviceInfoEvent (val device: DeviceModel)
