package com.brirotro.vitalsmonitor.model.http.dct

class DCTLLSModel {
    var notificationInterval: List<Int>? = null
    /**
     * Defaults to 7 rather than null; the other Int fields use -1 for unset.
     */
    var compliancePeriod: Int? = 7
    var notificationTime: Int = -1//单位(分钟)
    var treatment: Int = -1//处理方案
    var defaultNotificationTime: Int = -1//通知登录范围 单位(分钟)
    var fixedNotificationTime: String = ""//固定通知时间
    var fixedNotificationText: String = ""//固定通知文本

    var cycleStartNumber: Int = -1//周期起始编号
    var cycleStartDays: Int = -1//周期天数
    /**
     * -1 marks these timestamps as unset.
     */
    var cycleEntryTime: Long = -1//周期开始统计 时间戳
    var cycle1StartTime: Long = -1//周期开始时间 时间戳
    var cycle2StartTime: Long = -1//周期开始时间 时间戳
}
