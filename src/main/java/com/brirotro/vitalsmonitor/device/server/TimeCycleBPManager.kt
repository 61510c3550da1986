/*
 * Schedules automatic blood-pressure measurements from a day window and a night window, each with
 * its own interval, all stored in companion-level fields. updateParams fills those fields, and
 * startTimer then starts a single CycleTimer. On each tick the listener asks getNextTestTime for
 * the next slot, calls the delegate's onPreStart in the last minute before that slot, and
 * afterwards starts an auto-measure on the connected bp5s device through DeviceServer2. Every 30th
 * tick it also reads the battery through DeviceServer with a BatteryCallback, which reports back
 * through the same delegate. getNextTestTime returns 0 when auto testing is off or when the
 * current time has no upcoming slot in its window.
 */
package com.brirotro.vitalsmonitor.device.server

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import app.bp.DateUtils2
import app.bp.VendorHelper
import ble.server.DeviceOperate
import com.brirotro.vitalsmonitor.log.Logger
import com.brirotro.vitalsmonitor.model.BPAutoTestParamsModel
import com.brirotro.vitalsmonitor.model.DeviceModel
import java.util.Calendar
import timer.CycleTimer

class TimeCycleBPManager private constructor(private val context: Context) {

    /**
     * Receives the two events this manager reports: onPreStart shortly before a measurement, and
     * onBatteryResult with whatever map BatteryCallback was given.
     */
    interface BpTestDelegate {

        fun onPreStart()

        fun onBatteryResult(map: Map<String, Any>?)
    }

    companion object {

        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: TimeCycleBPManager? = null

        /**
         * This field is read both by the timer listener and by BatteryCallback, and setDelegate
         * never replaces a non-null value.
         */
        internal var delegate: BpTestDelegate? = null

        /**
         * startTimer creates this timer once, and while it is non-null, further startTimer calls
         * do nothing.
         */
        private var timer: CycleTimer? = null

        //是否开启血压轮训检测
        private var autoTestOpen = false;

        //当前白天时间间隔
        private var currDayInterval = 0f
        //当前晚上时间间隔
        private var currNightInterval = 0f

        //当前白天开始测量时间
        private var currDayStartTimeStr = ""
        //当前白天结束测量时间
        private var currDayEndTimeStr = ""
        //当前晚上开始测量时间
        private var currNightStartTimeStr = ""
        //当前晚上结束测量时间
        private var currNightEndTimeStr = ""

        @Synchronized
        fun getInstance(ctx: Context): TimeCycleBPManager {
            // The null check is repeated inside the class lock, on top of @Synchronized. Only the
            // application context is kept, so the singleton does not hold on to an Activity passed
            // in by a caller.
            if (instance == null) {
                synchronized(TimeCycleBPManager::class.java) {
                    if (instance == null) {
                        instance =
                            TimeCycleBPManager(ctx.applicationContext)
                        Log.d("BP_TimeCycle", "TimerCycleBPManager created!")
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * Reads hour and minute from the string as DateUtils2.toTodayTime returns it, then rebuilds
     * that time with todayAtTime using zero seconds, so the bound is placed on today's date.
     */
    private fun getDayRangeMillis(timeStr: String, forStart: Boolean): Long{
        var hour: Int
        var minute: Int

        val timeText = DateUtils2.toTodayTime(timeStr)
        hour = DateUtils2.getDateField(timeText, DateUtils2.FIELD_HOUR);
        minute = DateUtils2.getDateField(timeText, DateUtils2.FIELD_MINUTE);

        if (!forStart) {
            // 结束时间
            val timeText1 = DateUtils2.toTodayTime(timeStr)
            hour = DateUtils2.getDateField(timeText1, DateUtils2.FIELD_HOUR)
            minute = DateUtils2.getDateField(timeText1, DateUtils2.FIELD_MINUTE)
        }

        val timeMillis: Long = DateUtils2.todayAtTime(hour, minute, 0)
        return timeMillis
    }

    /**
     * Converts a night bound in the same way as getDayRangeMillis. getNextTestTime later moves the
     * result by a day where the window crosses midnight.
     */
    private fun getNightRangeMillis(timeStr: String, forStart: Boolean): Long{
        var hour: Int
        var minute: Int

        val timeText = DateUtils2.toTodayTime(timeStr)
        hour = DateUtils2.getDateField(timeText, DateUtils2.FIELD_HOUR);
        minute = DateUtils2.getDateField(timeText, DateUtils2.FIELD_MINUTE);

        if (!forStart) {
            // 结束时间
            val timeText1 = DateUtils2.toTodayTime(timeStr)
            hour = DateUtils2.getDateField(timeText1, DateUtils2.FIELD_HOUR)
            minute = DateUtils2.getDateField(timeText1, DateUtils2.FIELD_MINUTE)
        }

        val timeMillis: Long =
            DateUtils2.todayAtTime(hour, minute, 0)
        return timeMillis
    }

    //获取当天临界点时间戳
    private fun getBoundaryMillis(isAfter: Boolean): Long {
        // Starts from the current moment and overwrites hour, minute and second, so the date is
        // today in the default time zone. isAfter set to true gives 20:00:00, and false gives
        // 08:00:00.
        val calendar = Calendar.getInstance()
        if (isAfter) {
            // 获取当天20:00的时间戳
            calendar.set(Calendar.HOUR_OF_DAY, 20)
        } else {
            // 获取当天8:00的时间戳
            calendar.set(Calendar.HOUR_OF_DAY, 8)
        }
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)

        // 获取时间戳（毫秒）
        return calendar.timeInMillis
    }

    //获取当天 相反 的临界点时间戳
    private fun getOppositeBoundaryMillis(isAfter: Boolean): Long {
        // Mirrors getBoundaryMillis: true gives today's 08:00 and false gives today's 20:00.
        // getNextTestTime uses these values as the start of the day period and the start of the
        // night period.
        val calendar = Calendar.getInstance()
        if (isAfter) {
            // 获取当天8:00的时间戳
            calendar.set(Calendar.HOUR_OF_DAY, 8)
        } else {
            // 获取当天20:00的时间戳
            calendar.set(Calendar.HOUR_OF_DAY, 20)
        }
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)

        // 获取时间戳（毫秒）
        return calendar.timeInMillis
    }

    /**
     * timerCount, needPreNotify and needGetBattery are locals captured by the listener, so they
     * live as long as the timer, and updateParams never resets them.
     */
    fun startTimer() {
        if (timer == null) {
            timer = CycleTimer()
            var timerCount = 0
            var needPreNotify = false
            var needGetBattery = false
            timer!!.schedule(object : CycleTimer.Listener {

                override fun onFinished() {
                    Logger.d("BP_TimeCycle", "BP自动轮训检测：轮训完成 错误！！！")
                }

                override fun onTimeout() {
                    Logger.d("BP_TimeCycle", "BP自动轮训检测：轮训超时-停止 错误！！！")
                }

                override fun onTick(): Int {

                    //获取当前系统时间戳
                    val currnetTimeMillis = System.currentTimeMillis()
                    //获取下次血压检测的时间戳
                    val lastBPTestTimeMillis = getNextTestTime(currnetTimeMillis)
                    // When getNextTestTime returns 0, both steps are skipped and needPreNotify is
                    // left as it is, so a pending start waits until a nonzero slot comes back.
                    if (0L != lastBPTestTimeMillis) {
                        //还有多少秒自动检测
                        val remainSeconds: Long = (lastBPTestTimeMillis - currnetTimeMillis) / 1000
                        // Integer division truncates, so 0.4 s left counts as 0. Example with a
                        // slot at 10:00:00: at 09:59:01 the remaining time is 59 s and onPreStart
                        // fires once; at 10:00:00 the same slot is still returned, the remaining
                        // time is 0, and the else branch starts the measurement. Any value outside
                        // (0, 60] while needPreNotify is set also starts it, including a jump to
                        // the following slot.
                        if (remainSeconds > 0 && remainSeconds <= 1 * 60) {
                            if (!needPreNotify) {
                                Logger.d("BP_TimeCycle", "BP自动轮训检测：提前一分钟提醒启动0")
                                delegate?.onPreStart()
                                Logger.d("BP_TimeCycle",  "BP自动轮训检测：提前一分钟提醒启动1")
                                needPreNotify = true //防止重复提醒，只提醒一次
                            }
                        } else if (needPreNotify) {
                            Logger.d("BP_TimeCycle", "BP自动轮训检测：血压仪自动测试启动0")
                            //开启血压仪自动轮训检测
                            val bp5s: DeviceOperate<DeviceModel>? =
                                DeviceServer.getInstance(context).findConnectedBp5s()
                            // If no connected bp5s device is found, no measurement is started, but
                            // both flags below are still updated.
                            if (bp5s != null) {
                                Logger.d("BP_TimeCycle",  "BP自动轮训检测：血压仪自动测试启动1")
                                DeviceServer2.getInstance(context)
                                    .startAutoMeasure(bp5s.device, false)
                            }
                            Logger.d("BP_TimeCycle",  "BP自动轮训检测：血压仪自动测试启动2")
                            // Setting needGetBattery makes the next 30th-tick check skip its
                            // battery read, because a measurement may be running at that moment.
                            needGetBattery= true
                            needPreNotify = false //清零提前一分钟提醒启动状态
                        }
                    }

                    timerCount++

                    if (timerCount % 30 == 0) {
                        //每隔30秒检测下一次自动测量时间
                        //获取检测的血压轮训时间
                        if (lastBPTestTimeMillis <= 0) {
                            Logger.d("BP_TimeCycle", "BP自动轮训检测：30秒检测下一次自动测量时间 lastBPTestTime:0")
                        } else {
                            Logger.d("BP_TimeCycle", "BP自动轮训检测：30秒检测下一次自动测量时间 lastBPTestTime:${DateUtils2.formatDateTime(lastBPTestTimeMillis)}")
                        }
                        // Exactly one read is skipped after a start: the flag is cleared here, so
                        // the next 30th tick reads the battery again.
                        if (needGetBattery) {
                            //测量中不读取电量
                            Logger.d("BP_TimeCycle", "BP自动轮训检测：血压仪正在测量中，30秒后重新判断是否获取电量信息")
                            timerCount = 0
                            needGetBattery = false
                        } else {
                            // Exceptions thrown by the call are logged here and the tick carries
                            // on. Results and reported errors come back through BatteryCallback.
                            try {
                                Logger.d("BP_TimeCycle", "BP自动轮训检测：开始获取电量！")
                                DeviceServer.getInstance(context)
                                    .readBp5sBattery(BatteryCallback())
                            } catch (ex: java.lang.Exception) {
                                Logger.d("BP_TimeCycle", "BP自动轮训检测：获取电量错误 ex=${ex}")
                            }
                        }
                    }

                    return 0;
                }
            }, 1000, true)
        }
    }

    /**
     * 通过当前的时间，获取下次血压测量的时间
     * @return long 测量下次血压的时间戳，0为当前时间段 未开启血压测量
     */
    fun getNextTestTime(aroundTimeMillis: Long): Long {

        // With auto testing off, this returns before any window or boundary is computed.
        if (!autoTestOpen) {
            return 0
        }

        //当天临界点时间戳
        val dayTotalStartTimeMillis: Long = getOppositeBoundaryMillis(true)
        val dayTotalEndTimeMillis: Long = getBoundaryMillis(true)
        //白天某个时间段时间戳范围
        val dayStartTimeMillis: Long = getDayRangeMillis(currDayStartTimeStr, true)
        val dayEndTimeMillis: Long = getDayRangeMillis(currDayEndTimeStr, false)
        //当天临界点时间戳
        val nightTotalStartTimeMillis: Long = getOppositeBoundaryMillis(false)
        val nightTotalEndTimeMillis: Long = getBoundaryMillis(false)
        //晚上某个时间段时间戳范围
        var nightStartTimeMillis: Long = getNightRangeMillis(currNightStartTimeStr, true)
        // One day is 86,400,000 ms; it is used to move night bounds across midnight.
        val convertMillis: Long = 24 * 60 * 60 * 1000L
        var nightEndTimeMillis: Long = getNightRangeMillis(currNightEndTimeStr, false)

        val nightInterval = currNightInterval //晚上
        val dayInterval = currDayInterval //白天

        // Twelve hours is 43,200,000 ms, the longest night window kept after shifting. The night
        // branch runs when the time is at or after today's 20:00 or before today's 08:00;
        // otherwise the day branch at the end runs.
        val halfDayMs = 12 * 60 * 60 * 1000L


        //周期内：20:00-08:00（次日）
        if (aroundTimeMillis >= nightTotalStartTimeMillis || aroundTimeMillis < dayTotalStartTimeMillis) {

            // When aroundTimeMillis and the night start are both outside the timeIsInHourRange08
            // range, an end inside that range moves one day later; when only the start is inside
            // it, start and end both move one day later. When aroundTimeMillis is inside it and
            // the start is not, the start moves one day earlier.
            if (!DateUtils2.isEarlyMorning(aroundTimeMillis)) {
                // Example, if isEarlyMorning is true for 06:00 and false for 22:00 and 23:30: a
                // 22:00–06:00 window checked at 23:30 keeps its start at today 22:00 and moves its
                // end to tomorrow 06:00.
                if (!DateUtils2.isEarlyMorning(nightStartTimeMillis)) {
                    //结束时间段顺延到次日
                    if (DateUtils2.isEarlyMorning(nightEndTimeMillis)) {
                        nightEndTimeMillis = nightEndTimeMillis + convertMillis
                    }
                } else {
                    nightStartTimeMillis = nightStartTimeMillis + convertMillis
                    nightEndTimeMillis = nightEndTimeMillis + convertMillis
                }
            } else {
                //开始时间段提前到前一天
                if (!DateUtils2.isEarlyMorning(nightStartTimeMillis)) {
                    // With the same window checked at 02:00, the start becomes yesterday 22:00 and
                    // the end stays at today 06:00.
                    nightStartTimeMillis = nightStartTimeMillis - convertMillis
                }
            }

            // Example: a start at 20:00 with an end at 10:00 the next day spans 14 h, so the end
            // is cut to 08:00 the next day.
            if (nightEndTimeMillis >= (nightStartTimeMillis + halfDayMs)) {
                //结束时间段最多为开始时间段后12小时
                nightEndTimeMillis = nightStartTimeMillis + halfDayMs
            }

            //当前时间段
            val hourMin = nightInterval
            // The interval is in hours and is rounded to whole minutes: 1.5 becomes 90 min, or
            // 5,400,000 ms. The loop below advances only when this value is positive.
            val hourMinMillis: Long = (Math.round(hourMin * 60) * 60 * 1000).toLong()
            var timeMillis: Long = nightStartTimeMillis
            // Steps from the start in whole intervals until a slot reaches aroundTimeMillis, and
            // undoes any step that would pass the end. Example: a 22:00 start, a 2 h interval and
            // an 06:00 end, checked at 23:30, step 22:00 → 00:00.
            while (timeMillis < aroundTimeMillis) {
                if (timeMillis < nightEndTimeMillis) {
                    timeMillis = timeMillis + hourMinMillis
                    //超出结束时间段则退回上一次
                    if (timeMillis > nightEndTimeMillis) {
                        timeMillis = timeMillis - hourMinMillis
                        break
                    }
                } else {
                    break
                }
            }

            //校正时间 与 判断当前时间段
            if ((aroundTimeMillis + hourMinMillis) < nightStartTimeMillis) {
                // 当前时间早于开始时间段 = 不准备轮训
                return 0
            }

            // Before the start, a slot is returned only within one interval of it: at 20:30 with a
            // 22:00 start, a 2 h interval gives 22:00, while a 1 h interval gives 21:30 < 22:00
            // and returns 0.
            if (aroundTimeMillis > nightEndTimeMillis) {
                // 当前时间晚于结束时间段 = 不准备轮训
                return 0
            }

            //校正时间 与 判断当前时间段
            if (timeMillis < aroundTimeMillis) {
                // 下次时间早于当前时间 = 不准备轮训
                return 0
            }

            // The value is never earlier than aroundTimeMillis; it can equal it exactly, which the
            // tick reads as zero seconds left.
            return timeMillis
        }

        //周期内：08:00-20:00
        //当前时间段
        val hourMin = dayInterval
        // The day branch uses the same stepping and checks as the night branch, but without day
        // shifts, since both day bounds stay on today's date.
        val hourMinMillis: Long = (Math.round(hourMin * 60) * 60 * 1000).toLong()
        var timeMillis: Long = dayStartTimeMillis
        while (timeMillis < aroundTimeMillis) {
            if (timeMillis < dayEndTimeMillis) {
                timeMillis = timeMillis + hourMinMillis
                //超出结束时间段则退回上一次
                if (timeMillis > dayEndTimeMillis) {
                    timeMillis = timeMillis - hourMinMillis
                    break
                }
            } else {
                break
            }
        }

        //校正时间 与 判断当前时间段
        if ((aroundTimeMillis + hourMinMillis) < dayStartTimeMillis) {
            // 当前时间早于开始时间段 = 不准备轮训
            return 0
        }

        if (aroundTimeMillis > dayEndTimeMillis) {
            // 当前时间晚于结束时间段 = 不准备轮训
            return 0
        }

        //校正时间 与 判断当前时间段
        if (timeMillis < aroundTimeMillis) {
            // 下次时间早于当前时间 = 不准备轮训
            return 0
        }

        // Example: 08:30–18:00 every 1.0 h. At 12:10 the steps reach 12:30 and return it. At 17:45
        // the step to 18:30 is undone, 17:30 is earlier than the current time, and 0 is returned.
        return timeMillis
    }


    /**
     * Only the first delegate is kept; a later call with another object changes nothing.
     */
    fun setDelegate(delegate: BpTestDelegate) {
        if (TimeCycleBPManager.delegate == null) TimeCycleBPManager.delegate = delegate
    }

    /**
     * 设置血压的参数
     */
    fun updateParams(params: BPAutoTestParamsModel) {
        // The new values are read by getNextTestTime on the next tick. Any exception is swallowed,
        // so fields assigned before it keep their new values and later fields keep their old ones.
        try {
            //是否开启血压轮训检测
            autoTestOpen = params.autoTestOpen;
            Logger.d("BP_TimeCycle", "BP自动轮训检测：是否开启自动测量=$autoTestOpen")
            // The wake lock is released on every update, whether auto testing is being turned on
            // or off.
            VendorHelper.getInstance().releaseWakeLock()

            //当前白天开始测量时间
            currDayStartTimeStr = params.currDayStartTimeStr
            Logger.d("BP_TimeCycle", "BP自动轮训检测：当前白天开始测量时间=$currDayStartTimeStr")
            //当前白天结束测量时间
            currDayEndTimeStr = params.currDayEndTimeStr
            Logger.d("BP_TimeCycle", "BP自动轮训检测：当前白天截止测量时间=$currDayEndTimeStr")
            //当前白天间隔时间
            currDayInterval = params.currDayInterval
            Logger.d("BP_TimeCycle", "BP自动轮训检测：当前白天间隔时间=$currDayInterval")


            //当前晚上开始测量时间
            currNightStartTimeStr = params.currNightStartTimeStr
            Logger.d("BP_TimeCycle", "BP自动轮训检测：当前晚上开始测量时间=$currNightStartTimeStr")
            //当前晚上结束测量时间
            currNightEndTimeStr = params.currNightEndTimeStr
            Logger.d("BP_TimeCycle", "BP自动轮训检测：当前晚上截止测量时间=$currNightEndTimeStr")
            //当前晚上间隔时间
            currNightInterval = params.currNightInterval
            Logger.d("BP_TimeCycle", "BP自动轮训检测：当前晚上间隔时间=$currNightInterval")
        } catch (ex: Exception) {}
    }


}
