package app.event

/**
 * 设备错误事件
 */
class ErrorEvent(val error: Int)
