package app.event

import com.brirotro.vitalsmonitor.model.DeviceModel

/**
 * 设备错误事件
 */
class DeviceErrorEvent (val device: DeviceModel, val error: Int)
