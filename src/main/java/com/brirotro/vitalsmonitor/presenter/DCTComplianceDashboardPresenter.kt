/*
 * Computes compliance figures for a dashboard and hands them to a StatisticsView. Both queries use
 * a window ending at the last millisecond of today. The sensor path counts upload entries that
 * reach the active-minutes target over seven days. The survey path counts entries at or above the
 * notification threshold, over seven days or the configured compliance period for "llsDiary"
 * surveys. Lifecycle callbacks register with the EventBus and keep a resumed flag, so device
 * events open a progress dialog only while the screen is in the foreground.
 */
package com.brirotro.vitalsmonitor.presenter

import android.content.Context
import app.base2.BaseActivity
import app.bp.DateUtils2
import app.connection.UserManager
import app.data.ErrorHandlingObserver
import app.data.VitalRepository
import app.error.ApiError
import app.event.DeviceInfoEvent
import app.resources2.ResourceIds2
import app.settings.SettingsStore
import app.vitals.view.StatisticsView
import app.vitals.view.SurveyTitleView
import com.brirotro.vitalsmonitor.model.http.DCTStatisticsSensorModel
import com.brirotro.vitalsmonitor.model.http.DCTSurveysModel
import com.brirotro.vitalsmonitor.model.http.dct.DCTStatisticsListModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.Calendar
import org.greenrobot.eventbus.ThreadMode

class DCTComplianceDashboardPresenter(activity: BaseActivity): DevicePresenter<StatisticsView>(activity), SurveyTitleView {

    override fun showSurveyTitle(sensorId: String) {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DATE, 1)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        // Moving to the start of tomorrow and subtracting 1 ms gives the end of today. If it is
        // the 10th at 15:00, end is the 10th at 23:59:59.999, and going back seven days puts start
        // at the 4th at 00:00, so today counts as one of seven whole days.
        val end = calendar.time.time - 1
        calendar.add(Calendar.DATE, -7)
        val start = calendar.time.time
        // The !! throws a NullPointerException when no account is stored.
        val account = UserManager.loadAccount(context)!!.clone()
        VitalRepository.getInstance(context).getSensorStatistics(UserManager.httpTokenOrEmpty,
            account.organizationName.toString(),
            account.userName.toString(),
            sensorId, DateUtils2.formatDate(start), DateUtils2.formatDate(end))
            .subscribe(object: ErrorHandlingObserver<DCTStatisticsSensorModel>(context) {
                override fun handleResult(t: DCTStatisticsSensorModel) {
                    // A null upload map shows nothing at all.
                    if (t.upload != null) {
                        var cnt = 0
                        t.upload!!.forEach { (_, value) ->
                            if (value>= t.activeMinutes) {
                                cnt++
                            }
                        }
                        view.showStatisticsList(DCTStatisticsListModel(false,
                            context.resources.getString(ResourceIds2.sensor_statistics_title),
                            cnt, 7, context.resources.getString(ResourceIds2.sensor_statistics_days, cnt.toString())))
                    }
                }

                // Any request failure hides the statistics, stops the loading indicator and shows
                // the error text.
                override fun handleError(error: ApiError) {
                    view.hideStatistics()
                    view.dismissLoading()
                    view.showMessage(error.message.toString())
                }
            })
    }

    override fun showSurvey(surveysModel: DCTSurveysModel) {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DATE, 1)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        val end = calendar.time.time - 1
        // Negative because the calendar is moved backward. Negating it again gives the period
        // length used as the displayed total.
        var days = -7
        if (surveysModel.customized != null && surveysModel.customized!!.contains(
                "llsDiary"
            )
        ) {
            // With a compliance period of 14, days becomes -14 and the label reads like "5/14". A
            // null period or config throws here.
            days = surveysModel.customizedConfig?.compliancePeriod!! * -1
        }
        calendar.add(Calendar.DATE, days)
        val start = calendar.time.time
        val account = UserManager.loadAccount(context)!!.clone()
        VitalRepository.getInstance(context).getSurveyCounts(UserManager.httpTokenOrEmpty,
            account.organizationName.toString(), account.userName.toString(),
            surveysModel.id!!, start, end)
            .subscribe(object: ErrorHandlingObserver<HashMap<String, Int>>(context) {
                override fun handleResult(t: HashMap<String, Int>) {
                    var succTimes = 0
                    t.forEach { (_, value) ->
                        if (surveysModel.notificationThreshold!! <= value) {
                            succTimes++
                        }
                    }
                    view.showStatistics(surveysModel.id!!, DCTStatisticsListModel(true, surveysModel.values?.name!!,
                            succTimes, days*-1, "$succTimes/${days*-1}"), surveysModel)
                }

                override fun handleError(error: ApiError) {
                    view.hideStatistics()
                    view.dismissLoading()
                    view.showMessage(error.message.toString())
                }
            })
    }

    override fun onCreate() {
        super.onCreate()
        // Guarded because EventBus rejects a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        resumed = false
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    /**
     * True only between onResume and onPause; onDestroy also clears it.
     */
    private var resumed = false

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventOnConnecting(event: DeviceInfoEvent) {
        if (!resumed) return
        // Only a device name with no entry in the channel status map opens the dialog, and the
        // entry is then set to true.
        if (SettingsStore.getChannelStatusMap(context)[event.device.name] == null) {
            SettingsStore.getChannelStatusMap(context)[event.device.name] = true
            showProgressDialog(event.device.name, false)
        }
    }
}
