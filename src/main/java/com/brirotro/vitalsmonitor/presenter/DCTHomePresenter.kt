/*
 * Mirrors the state of two BLE devices onto a PickerView and runs the survey and
 * temperature-calibration requests for a home screen. In onCreate the presenter registers with
 * EventBus and observes four ClientBLEManager flows. The flow callbacks update leadOn,
 * deviceConnected and lastConnectionState, then push a mode or progress value to the view.
 * EventBus events trigger survey completion, a calibration fetch, or a change to the
 * surveyExpireTime window. They can also schedule a delayed handler message that calls hideSurvey.
 * onDestroy unregisters the presenter and clears pending messages, so onCreate and onDestroy must
 * be called as a pair.
 */
package com.brirotro.vitalsmonitor.presenter

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import app.error.ApiError
import app.base2.BaseActivity
import ble.ConnectionState
import com.brirotro.sdk.utils.GSON
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.model.TemperatureModel
import com.brirotro.vitalsmonitor.model.http.DCTSurveyCompleteModel
import com.brirotro.vitalsmonitor.model.http.DCTSurveysDetailListModel
import com.brirotro.vitalsmonitor.model.http.DCTSurveysListModel
import com.brirotro.vitalsmonitor.model.http.DCTSurveysModel
import com.brirotro.vitalsmonitor.model.http.dct.DCTTemperatureCalibrationModel
import com.brirotro.vitalsmonitor.ui.dct.DCTAppWebSiteActivity
import com.brirotro.vitalsmonitor.ui.dct.DCTAppWebSiteLandscapeActivity
import app.bp.DctSettingsUtils
import app.ble.client.ClientBLEManager
import app.event.DeviceInfoEvent
import app.event.ProjectTimeResetEvent
import app.event.SurveyStateChangedEvent
import app.event.UpdateCalibrationTemperatureEvent
import java.lang.ref.WeakReference
import app.data.ErrorHandlingObserver
import app.data.VitalRepository
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import io.reactivex.disposables.Disposable
import app.event.SurveyFinishedEvent
import app.settings.SettingsStore
import app.connection.UserManager
import app.vitals.view.PickerView
import app.vitals.view.SurveyDetailView

class DCTHomePresenter(activity: BaseActivity) : DevicePresenter<PickerView>(activity), SurveyDetailView {
    /**
     * Epoch millis until which a survey counts as open, where 0 or any past time means closed.
     * While it is open, showSurveyDetail and hideSurvey do nothing.
     */
    private var surveyExpireTime = 0L

    private var disposable: Disposable? = null
    /**
     * True only between onResume and onPause, and it gates the progress dialog in
     * onEventOnConnecting.
     */
    private var resumed = false
    private var lowTempCount = 0
    private var connectingState = ConnectionState.Connecting
    private var leadOn: Boolean = true
    private var deviceConnected = true
    private var distributionId: String = ""
    /**
     * Last temperature-device state acted on. Because it starts as UnConnect, a first UnConnect
     * emission is ignored, but initDeviceState has already set progress 0 for that case.
     */
    private var lastConnectionState = ConnectionState.UnConnect
    /**
     * Every message it receives calls hideSurvey on the main thread, whatever its what value.
     */
    private val handler = WeakPresenterHandler(WeakReference(this))
    /**
     * 30 min = 1,800,000 ms, the length of the open-survey window.
     */
    private val refreshIntervalMs: Int = 30 * 60 * 1000

    /**
     * Reads the current flow snapshots, so the view is correct on start even before the observers
     * fire. If reading leadOn throws, the previous leadOn value is kept.
     */
    private fun initDeviceState() {
        val deviceModel = ClientBLEManager.getInstance(context).deviceFlow.value
        if (deviceModel != null && deviceModel.connectionState == ConnectionState.Connected) {
            deviceConnected = true
            try {
                leadOn = deviceModel.leadOn
            } catch (e: Exception) {
            }
        } else {
            deviceConnected = false
        }
        updateDisplayState()
        val temperatureDeviceModel = ClientBLEManager.getInstance(context).getTemperatureDeviceFlow().value
        if (temperatureDeviceModel != null && temperatureDeviceModel.connectionState == ConnectionState.Connected) {
            // Temperature device connected gives progress 2. Missing or not connected gives 0, and
            // a low-temperature value of 1 only comes from onTemperatureChanged.
            view.setProgressValue(2)
        } else {
            view.setProgressValue(0)
        }
    }

    /**
     * Maps the two flags to a view mode: disconnected gives 0 whatever leadOn is, connected with
     * lead off gives 1, and connected with lead on gives 2.
     */
    private fun updateDisplayState() {
        when (deviceConnected) {
            true -> {
                when (leadOn) {
                    true -> {
                        view.setMode(2)
                    }
                    else -> view.setMode(1)
                }
            }
            false -> {
                view.setMode(0)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        initDeviceState()
    }

    /**
     * leadOn is stored even while disconnected, so it takes effect once the device reports
     * Connected.
     */
    private fun onLeadOnChanged(it: Boolean) {
        leadOn = it
        updateDisplayState()
    }

    /**
     * A null model or a null processed value only logs and leaves progress unchanged.
     */
    private fun onTemperatureChanged(it: TemperatureModel?) {
        if (it == null) {
            Log.e("temp_log", "   getTemperaturenull")
        } else {
            Log.e("temp_log", "   getTemperature" + it?.processed)
        }

        it?.processed?.let {
            // 34.0 is the threshold: 33.9 gives progress 1, and 34.0 or more gives 2. lowTempCount
            // counts consecutive readings below it and resets on any reading at or above it.
            if (it < 34.0f) {
                lowTempCount++
            } else {
                lowTempCount = 0
            }
            if (it < 34.0f) {
                view.setProgressValue(1)
            } else {
                view.setProgressValue(2)
            }
        }

    }

    /**
     * Acts only on a change of state, so repeated emissions of the same state don't re-set the
     * progress.
     */
    private fun onConnectionStateChanged(it: DeviceModel) {
        Log.e("temp_log", it.connectionState.name + "   getDeviceTemperature")

        if (it.connectionState == ConnectionState.Connected) {
            if (lastConnectionState == it.connectionState) return
            lastConnectionState = it.connectionState
            view.setProgressValue(2)
        } else {
            if (lastConnectionState == it.connectionState) return
            lastConnectionState = it.connectionState
            view.setProgressValue(0)
        }
    }

    /**
     * States other than Connected, UnConnect and Connecting leave deviceConnected as it was, but
     * the display is still redrawn.
     */
    private fun onDeviceStateChanged(it: DeviceModel) {
        when (it.connectionState) {
            ConnectionState.Connected -> {
                deviceConnected = true
                try {
                    leadOn = it.leadOn
                } catch (e: Exception) {
                }
            }
            ConnectionState.UnConnect -> {
                deviceConnected = false
            }
            ConnectionState.Connecting -> {
                deviceConnected = false
            }
            else -> {
            }
        }
        updateDisplayState()
    }


    override fun isSurveyOpen(): Boolean {
        // Example: an event at time t sets the expiry to t + 1,800,000, so this returns true until
        // 30 minutes later.
        return surveyExpireTime > System.currentTimeMillis()
    }

    override fun onCreate() {
        super.onCreate()
        // The isRegistered check prevents a second register call when onCreate runs again on the
        // same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Each observer is bound to lifecycleOwner, so callbacks follow that lifecycle rather than
        // being removed in onDestroy.
        ClientBLEManager.getInstance(context).deviceFlow.observe(lifecycleOwner) { it ->
            onDeviceStateChanged(it)
        }
        ClientBLEManager.getInstance(context).getTemperatureDeviceFlow().observe(lifecycleOwner) { it ->
            onConnectionStateChanged(it)
        }
        ClientBLEManager.getInstance(context).getTemperatureFlow().observe(lifecycleOwner) { it ->
            onTemperatureChanged(it)
        }
        ClientBLEManager.getInstance(context).getLeadOnFlow().observe(lifecycleOwner) { it ->
            onLeadOnChanged(it)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        resumed = false
        disposable?.apply {
            if (!this.isDisposed) {
                disposable?.dispose()
            }
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // Removes any pending refresh, so no delayed hideSurvey runs after destroy.
        handler.removeCallbacksAndMessages(null)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventOnConnecting(event: DeviceInfoEvent) {
        if (resumed) {
            // The channel-status map entry marks a device name as handled, so the dialog appears
            // at most once per name while the map keeps that entry.
            if (SettingsStore.getChannelStatusMap(context).get(event.device.name) == null) {
                SettingsStore.getChannelStatusMap(context).put(event.device.name, true)
                showProgressDialog(event.device.name, false)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventSurveyRealStateChangeCall(event: SurveyFinishedEvent) {
        submitSurveyCompletion(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventSurveyStateChange(event: SurveyStateChangedEvent) {
        // Opens a 30-minute window and persists it, so later refresh calls are skipped until it
        // passes.
        surveyExpireTime = System.currentTimeMillis() + refreshIntervalMs
        SettingsStore.saveDctProjectedTime(surveyExpireTime)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventUpdateCalibrationTemperature(event: UpdateCalibrationTemperatureEvent) {
        updateCalibrationTemperature()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventUpdateSurveyList(event: ProjectTimeResetEvent) {
        // A reset closes the window both in memory and in storage, so the scheduled hideSurvey is
        // not blocked by isSurveyOpen.
        if (event.isReset) {
            surveyExpireTime = 0
            SettingsStore.saveDctProjectedTime(0)
        }
        // Replaces any pending refresh with a single one after event.delayTime ms.
        handler.removeCallbacksAndMessages(null)
        handler.sendEmptyMessageDelayed(0, event.delayTime)
    }

    private fun updateCalibrationTemperature() {
        // Returns silently when no account is stored or no main device model exists.
        // deviceModel.name!! throws if that name is null.
        if (UserManager.loadAccount(context) == null) return
        val deviceModel = ClientBLEManager.getInstance(context).deviceFlow.value
               ?: return
        val userAccount = UserManager.loadAccount(context)!!
        val account = userAccount.clone()
        view.showLoading()
        VitalRepository.getInstance(context).getTemperatureCalibration(
            UserManager.httpTokenOrEmpty,
            account.organizationName.toString(),
            account.userName.toString(),
            deviceModel.name!!, account.organizationName.toString()
        )
            .subscribe(object : ErrorHandlingObserver<DCTTemperatureCalibrationModel>(context) {
                override fun handleError(error: ApiError) {
                    view.dismissLoading()
                    view.showMessage(error.message.toString())
                }

                // A server calibration temperature stores StateTwo, and its absence stores
                // StateOn. Either way loading ends and the picker is shown.
                override fun handleResult(model: DCTTemperatureCalibrationModel) {
                    if (model.calibrationTemperature != null) {
                        SettingsStore.saveDctUploadTempCalibrationState(SettingsStore.getStateTwo())
                    } else {
                        SettingsStore.saveDctUploadTempCalibrationState(SettingsStore.getStateOn())
                    }
                    view.dismissLoading()
                    view.showPicker()
                }
            })
    }


    private fun submitSurveyCompletion(event: SurveyFinishedEvent?) {
        // Does nothing without an event or with an empty distributionId. The account !! below
        // throws if no account is stored.
        if (event == null || TextUtils.isEmpty(event.distributionId)) return
        val account = UserManager.loadAccount(context)!!
        val clone = account.clone()
        VitalRepository.getInstance(context)
            .completeSurvey(
                UserManager.httpTokenOrEmpty,
                clone.organizationName.toString(),
                event.surveyId,
                event.distributionId
            ).subscribe(SurveyCompleteCallback(event, this, context))
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }

    /**
     * Loads details for data.id and stores the first survey's distributionId. It then opens a
     * portrait or landscape web page using that survey's link.
     */
    override fun showSurveyResult(data: DCTSurveysModel, showLoading: Boolean) {
        if (showLoading) {
            view.showLoading()
        }
        val account = UserManager.loadAccount(context)!!
        val clone = account.clone()
        VitalRepository.getInstance(context)
            .getSurveyDetails(
                UserManager.loadHttpToken(context)!!,
                clone.organizationName.toString(),
                clone.userName.toString(),
                data.id!!
            )
            .subscribe(object : ErrorHandlingObserver<DCTSurveysDetailListModel>(context) {
                override fun handleError(error: ApiError) {
                    view.dismissLoading()
                    // Error code 80001 goes to showSelectionDialog; every other error is shown as a
                    // plain message.
                    if (error.code == 80001) {
                        view.showSelectionDialog(error)
                    } else {
                        view.showMessage(error.message.toString())
                    }
                }

                override fun handleResult(model: DCTSurveysDetailListModel) {
                    view.dismissLoading()
                    // A null or empty survey list ends loading without opening anything.
                    if (!model.surveys.isNullOrEmpty()) {
                        distributionId = model.surveys!![0].distributionId!!
                        // The survey page opens in portrait or landscape as the server asks
                        if (model.surveys!![0].portrait == true) {
                            // If link is null, intent stays null and startActivity is still called
                            // with it.
                            var intent: Intent? = null
                            val link = model.surveys!![0].link
                            if (link != null) {
                                intent = DCTAppWebSiteActivity.createIntent(
                                    context, link, data.id!!, model.surveys!![0].distributionId!!
                                )
                            }
                            view.startActivity(intent)
                        } else {
                            var intent: Intent? = null
                            val link = model.surveys!![0].link
                            if (link != null) {
                                intent = DCTAppWebSiteLandscapeActivity.createIntent(
                                    context, link, data.id!!, model.surveys!![0].distributionId!!
                                )
                            }
                            view.startActivity(intent)
                        }
                    }
                }
            })
    }

    /**
     * Fetches the survey list, caches it as JSON and stores its app settings. It then reports
     * whether the survey matching data.id is available.
     */
    override fun showSurveyDetail(data: DCTSurveysModel) {
        if (isSurveyOpen()) return //If survey already open not refresh
        val account = UserManager.loadAccount(context)!!
        val clone = account.clone()
        view.showLoading(false)
        VitalRepository.getInstance(context)
            .getSurveys(
                UserManager.httpTokenOrEmpty,
                clone.organizationName.toString(),
                clone.userName.toString()
            )
            .subscribe(object : ErrorHandlingObserver<DCTSurveysListModel>(context) {
                override fun handleError(error: ApiError) {
                    view.dismissLoading()
                    view.showMessage(error.message.toString())
                }

                override fun handleResult(model: DCTSurveysListModel) {
                    view.dismissLoading()
                    if (model.surveys != null) {
                        SettingsStore.saveDctSurveyList(GSON.toJson(model.surveys))
                        // appSettings!! throws if the server returns surveys without settings.
                        UserManager.getInstance(context).setSurveySettings(model.appSettings!!)
                        var hasSolve = false
                        for (survey in model.surveys!!) {
                            // The id match is case-sensitive because ignoreCase is false. A survey
                            // counts as available only if its dailyAvailableFreq is non-zero, and
                            // a null frequency throws.
                            if (survey.id.equals(data.id, false)
                                && survey.dailyAvailableFreq!! != 0
                            ) {
                                view.showSurveyState(true, data)
                                hasSolve = true
                                break
                            }
                        }
                        // The picker is hidden in both outcomes; only the state passed to
                        // showSurveyState differs.
                        if (hasSolve) {
                            view.hidePicker()
                        } else {
                            view.showSurveyState(false, data)
                            view.hidePicker()
                        }
                    }
                }
            })
    }

    /**
     * Refreshes and caches the survey list and hides the picker. It is called from the handler's
     * delayed messages.
     */
    override fun hideSurvey() {
        if (isSurveyOpen()) return   //If survey already open do not hide
        val account = UserManager.loadAccount(context)!!
        val clone = account.clone()
        VitalRepository.getInstance(context)
            .getSurveys(
                UserManager.httpTokenOrEmpty,
                clone.organizationName.toString(),
                clone.userName.toString()
            )
            .subscribe(object : ErrorHandlingObserver<DCTSurveysListModel>(context) {
                override fun handleError(error: ApiError) {
                    view.dismissLoading()
                    view.showMessage(error.message.toString())
                    // On failure it schedules another hideSurvey in 60 s, so a failing request is
                    // retried every minute until it succeeds or the survey window opens.
                    handler.removeMessages(0)
                    handler.sendEmptyMessageDelayed(0, 60000L)
                }

                override fun handleResult(model: DCTSurveysListModel) {
                    // If surveys is null, nothing is cached and the picker is neither hidden nor
                    // is loading dismissed.
                    if (model.surveys != null) {
                        SettingsStore.saveDctSurveyList(GSON.toJson(model.surveys))
                        UserManager.getInstance(context).setSurveySettings(model.appSettings!!)
                        view.hidePicker()
                        view.dismissLoading()
                    }
                }
            })
    }

    companion object

    /**
     * Completion errors are ignored. On success, availableFreqToday is written into each entry of
     * the DctSettingsUtils list whose id matches surveyId (case-sensitive), and then the picker is
     * hidden.
     */
    private class SurveyCompleteCallback(
        private val event: SurveyFinishedEvent,
        private val presenter: DCTHomePresenter, context: Context
    ) :
        ErrorHandlingObserver<DCTSurveyCompleteModel>(context) {
        override fun handleError(error: ApiError) {
        }

        override fun handleResult(model: DCTSurveyCompleteModel) {
            val listSurvey = DctSettingsUtils.getSurveys()
            Log.e("survey_change_state", "old gson" + GSON.toJson(listSurvey))
            // Every matching entry is updated, not just the first, so duplicate ids all receive
            // the new count.
            for (index in 0 until listSurvey.size) {
                if (listSurvey[index].id.equals(event.surveyId,
                        false
                    )) {
                    listSurvey[index].dailyAvailableFreq = model.availableFreqToday
                }
            }
            presenter.view.hidePicker()
        }
    }

    /**
     * Holds the presenter through a WeakReference, so a queued message does not keep a destroyed
     * presenter alive. If it has been collected, the message does nothing.
     */
    private class WeakPresenterHandler(wrActivity: WeakReference<DCTHomePresenter>) :
        Handler(Looper.getMainLooper()) {
        private val presenterRef = wrActivity
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            presenterRef.get()?.hideSurvey()
        }
    }

}
