package app.event

/**
 * 设备类型发送改变事件
 */
class DeviceTypeEvent (val type: Int)
