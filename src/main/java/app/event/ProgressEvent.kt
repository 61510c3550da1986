package app.event

/**
 * 进度事件
 */
class ProgressEvent(val progress: Int)
