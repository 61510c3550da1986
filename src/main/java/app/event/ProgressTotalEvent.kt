package app.event

/**
 * 数据读取进度总数事件
 */
class ProgressTotalEvent (
    val progress: Long, val total: Long, val complete: Boolean
)
