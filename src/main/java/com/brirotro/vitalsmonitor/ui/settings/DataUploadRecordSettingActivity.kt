/*
 * Shows a settings screen with a switch that allows or blocks data upload, plus one row for each
 * of seven device tags (ECG, temperature, SpO2, PEF, blood pressure, glucose, scale) showing the
 * last upload time and a pulsing icon while records arrive. Three inputs drive each row: the
 * device's connection flag from its observed flow, an uploading flag that the upload listener sets
 * and a two-minute timer clears, and whether SettingsStore holds a last upload time other than -1.
 * Every change goes through refreshTagDisplay, then dispatchDisplayState, then
 * updateUploadDisplay, which sets visibility, text colour and animation. onDestroy unregisters
 * every observer and the listener, cancels the timers and stops the animations.
 */
package com.brirotro.vitalsmonitor.ui.settings

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.Observer
import app.ble.client.ClientBLEManager
import app.bp.DateFormatter
import app.resources2.Dimens
import app.resources2.Ids
import app.settings.SettingsStore
import app.ui.base.LockedBackActivity
import app.vitals.view.DetailLifecycleView
import ble.ConnectionState
import com.brirotro.sdk.utils.RxTimer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.brirotro.vitalsmonitor.databinding.ActivityDataUploadRecordSettingBinding
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.presenter.CommonPresenter

/**
 * Keeps four parallel families of per-tag state (counts, uploading flags, connected flags, timers
 * with their ids) plus one animator per row. Each tag string is matched by hand in several when
 * blocks, so adding a device means touching every one of them.
 */
class DataUploadRecordSettingActivity : LockedBackActivity<ActivityDataUploadRecordSettingBinding, DetailLifecycleView>(), View.OnClickListener {

    /**
     * Key for the upload listener, so onDestroy removes the same registration that setupData
     * added.
     */
    private val listenerTag = System.currentTimeMillis().toString()

    /**
     * 1000 × 60 × 2 = 120000 ms. This is how long a tag stays marked as uploading after its last
     * received message.
     */
    private val timeoutMillis = 1000L * 60 * 2

    /**
     * Counts of upload messages received per tag since the screen opened. They are never shown.
     * Each timer compares its armed count against these to tell whether another message arrived
     * after it was armed.
     */
    @Volatile private var ecgCount = 0L
    @Volatile private var temperatureCount = 0L
    @Volatile private var spo2Count = 0L
    @Volatile private var pefCount = 0L
    @Volatile private var bpCount = 0L
    @Volatile private var glucoseCount = 0L
    @Volatile private var scaleCount = 0L

    /**
     * True from a received upload message until its timer expires with no newer message. While
     * true, dispatchDisplayState picks the animated state whether or not the device is connected.
     */
    @Volatile private var ecgUploading = false
    @Volatile private var temperatureUploading = false
    @Volatile private var spo2Uploading = false
    @Volatile private var pefUploading = false
    @Volatile private var bpUploading = false
    @Volatile private var glucoseUploading = false
    @Volatile private var scaleUploading = false

    /**
     * Connection flags seeded from each flow's current value in setupListeners and updated by the
     * flow observers. Only the Connected state counts as true.
     */
    @Volatile private var ecgConnected = false
    @Volatile private var temperatureConnected = false
    @Volatile private var spo2Connected = false
    @Volatile private var pefConnected = false
    @Volatile private var bpConnected = false
    @Volatile private var glucoseConnected = false
    @Volatile private var scaleConnected = false

    /**
     * One lazily created timer per tag. It is reused for every reschedule, so its armedCount field
     * always holds the count from the most recent scheduling.
     */
    private var ecgTimer: ArmedTimer? = null
    private var temperatureTimer: ArmedTimer? = null
    private var spo2Timer: ArmedTimer? = null
    private var pefTimer: ArmedTimer? = null
    private var bpTimer: ArmedTimer? = null
    private var glucoseTimer: ArmedTimer? = null
    private var scaleTimer: ArmedTimer? = null

    /**
     * Ids returned by each timer's timer() call. They are kept so the next message, or
     * cancelAllTimers, can cancel the pending expiry. They start at 0 before any timer is
     * scheduled.
     */
    private var ecgTimerId: Long = 0
    private var temperatureTimerId: Long = 0
    private var spo2TimerId: Long = 0
    private var pefTimerId: Long = 0
    private var bpTimerId: Long = 0
    private var glucoseTimerId: Long = 0
    private var scaleTimerId: Long = 0

    /**
     * One pulse animation per row. spiroLinkAnimator belongs to the TAG_PEFMANUL row. Each field
     * is replaced with a fresh AnimatorSet whenever a stopped animation restarts.
     */
    private var ecgAnimator: AnimatorSet? = null
    private var temperatureAnimator: AnimatorSet? = null
    private var spo2Animator: AnimatorSet? = null
    private var spiroLinkAnimator: AnimatorSet? = null
    private var bpAnimator: AnimatorSet? = null
    private var glucoseAnimator: AnimatorSet? = null
    private var scaleAnimator: AnimatorSet? = null

    /**
     * Chooses in bindViews between the title bar and the plain title. It comes from the
     * "is_need_back" extra that createIntent sets.
     */
    private var isNeedBack: Boolean = true

    /**
     * RxTimer with one extra field: the per-tag count captured when the timer was last armed. Its
     * callback compares this field with the live count to detect messages that arrived after
     * arming.
     */
    private class ArmedTimer : RxTimer() {
        var armedCount: Long = 0
    }

    override fun getLayoutResId(): Int = Ids.activityDataUploadRecordSetting

    override fun readExtras(bundle: Bundle) {
        super.readExtras(bundle)
        // Defaults to false when the extra is missing, so the plain title shows unless
        // createIntent was called with true.
        isNeedBack = bundle.getBoolean("is_need_back", false)
    }

    override fun setupData() {

        ClientBLEManager.getInstance(this).setMode(0)

        // The switch state and SettingsStore are kept in step here. Turning it on stores true and
        // recomputes all seven rows. Turning it off stores false and hides the whole panel. The
        // row views keep whatever state they last had.
        mViewBinding!!.switchWidget.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                SettingsStore.setAllowDataUpload(true)
                refreshTagDisplay("TAG_ECG")
                refreshTagDisplay("TAG_TEMPERATURE")
                refreshTagDisplay("TAG_SPO2")
                refreshTagDisplay("TAG_PEFMANUL")
                refreshTagDisplay("TAG_BPCUFF")
                refreshTagDisplay("TAG_GLUCOSE")
                refreshTagDisplay("TAG_SCALE")
            } else {
                SettingsStore.setAllowDataUpload(false)
                // This is the only place the llUploadinfo panel is hidden. updateUploadDisplay
                // only ever makes it visible.
                mViewBinding!!.llUploadinfo.visibility = View.GONE
            }
        }

        // Each upload message bumps the tag's count, marks it uploading, redraws its row and
        // re-arms its two-minute timer. Any tag not listed is ignored. Example: three ECG messages
        // 30 s apart leave ecgCount at 3, and the icon stops pulsing about 120 s after the third
        // one.
        ClientBLEManager.getInstance(this).addUploadListener(listenerTag) { message, tag ->
            //收到数据
            Log.e("数据回调监听", "registerUpLoadRecordListener tag=$tag")
            when (tag) {
                "TAG_BPCUFF" -> {
                    // The increment must come before scheduling, because the schedule method
                    // copies the new count into armedCount.
                    bpCount++
                    bpUploading = true
                    refreshTagDisplay("TAG_BPCUFF")
                    // Rescheduling cancels the previous pending expiry, so a steady stream of
                    // messages keeps the row animated until the stream goes quiet for the full
                    // timeout.
                    scheduleBpTimer(timeoutMillis)
                }
                "TAG_GLUCOSE" -> {
                    glucoseCount++
                    glucoseUploading = true
                    refreshTagDisplay("TAG_GLUCOSE")
                    scheduleGlucoseTimer(timeoutMillis)
                }
                "TAG_ECG" -> {
                    ecgCount++
                    ecgUploading = true
                    refreshTagDisplay("TAG_ECG")
                    scheduleEcgTimer(timeoutMillis)
                }
                "TAG_SPO2" -> {
                    spo2Count++
                    spo2Uploading = true
                    refreshTagDisplay("TAG_SPO2")
                    scheduleSpo2Timer(timeoutMillis)
                }
                "TAG_PEFMANUL" -> {
                    pefCount++
                    pefUploading = true
                    refreshTagDisplay("TAG_PEFMANUL")
                    schedulePefTimer(timeoutMillis)
                }
                "TAG_SCALE" -> {
                    scaleCount++
                    scaleUploading = true
                    refreshTagDisplay("TAG_SCALE")
                    scheduleScaleTimer(timeoutMillis)
                }
                "TAG_TEMPERATURE" -> {
                    temperatureCount++
                    temperatureUploading = true
                    refreshTagDisplay("TAG_TEMPERATURE")
                    scheduleTemperatureTimer(timeoutMillis)
                }
            }

        }

        // Each observer reduces the device state to connected or not, and it redraws the row only
        // when that boolean flips. Repeated emissions, or a change between two non-connected
        // states, cause no redraw.
        ClientBLEManager.getInstance(this).deviceFlow.observe(this, Observer {
            // Comparing against the stored flag first also skips the redraw when the first emitted
            // value matches what setupListeners already seeded.
            if (ecgConnected != (it.connectionState == ConnectionState.Connected)) {
                ecgConnected = (it.connectionState == ConnectionState.Connected)
                Log.e("数据回调监听", "Config.TAG_ECG ConnectionState =$ecgConnected")
                refreshTagDisplay("TAG_ECG")
            }
        })

        ClientBLEManager.getInstance(this).temperatureFlow.observe(this, Observer {
            if (temperatureConnected != (it.connectionState == ConnectionState.Connected)) {
                temperatureConnected = (it.connectionState == ConnectionState.Connected)
                refreshTagDisplay("TAG_TEMPERATURE")
            }
        })

        ClientBLEManager.getInstance(this).spo2Flow.observe(this, Observer {
            if (spo2Connected != (it.connectionState == ConnectionState.Connected)) {
                spo2Connected = (it.connectionState == ConnectionState.Connected)
                refreshTagDisplay("TAG_SPO2")
            }
        })

        ClientBLEManager.getInstance(this).pefFlow.observe(this, Observer {
            if (pefConnected != (it.connectionState == ConnectionState.Connected)) {
                pefConnected = (it.connectionState == ConnectionState.Connected)
                refreshTagDisplay("TAG_PEFMANUL")
            }
        })
        // The blood pressure flow drives the TAG_BPCUFF row. The same flip-only rule applies.
        ClientBLEManager.getInstance(this).bpFlow.observe(this, Observer {
            if (bpConnected != (it.connectionState == ConnectionState.Connected)) {
                bpConnected = (it.connectionState == ConnectionState.Connected)
                refreshTagDisplay("TAG_BPCUFF")
            }
        })
        ClientBLEManager.getInstance(this).glucoseFlow.observe(this, Observer {
            if (glucoseConnected != (it.connectionState == ConnectionState.Connected)) {
                glucoseConnected = (it.connectionState == ConnectionState.Connected)
                refreshTagDisplay("TAG_GLUCOSE")
            }
        })
        ClientBLEManager.getInstance(this).scaleFlow.observe(this, Observer {
            if (scaleConnected != (it.connectionState == ConnectionState.Connected)) {
                scaleConnected = (it.connectionState == ConnectionState.Connected)
                refreshTagDisplay("TAG_SCALE")
            }
        })

        // Restores the persisted choice once the switch listener is attached (the connected flags
        // are seeded in setupListeners, which runs first). If this changes the checked state, the
        // listener stores the value again and then refreshes all rows or hides the panel.
        mViewBinding!!.switchWidget.isChecked = SettingsStore.isAllowDataUpload()

    }

    /**
     * Looks up the tag's connected and uploading flags and whether a last upload time exists, then
     * sends the dispatchDisplayState result to updateUploadDisplay for the same tag. Unknown tags
     * do nothing. It touches views, so the timer callbacks reach it through runOnUiThread.
     */
    fun refreshTagDisplay(tag: String) {
        when (tag) {
            "TAG_ECG" -> {
                // -1 from SettingsStore means no recorded upload for this tag. Any other value
                // counts as history and is later formatted as the row's time text.
                val hasUplodRecordHistory = (SettingsStore.getLastUploadTime("TAG_ECG") != -1L)
                Log.e("数据回调监听", "Config.TAG_ECG  hasUplodRecordHistory =$hasUplodRecordHistory")
                dispatchDisplayState(ecgConnected, hasUplodRecordHistory, ecgUploading) { isDiaplay, displayState, displayColor ->
                    updateUploadDisplay("TAG_ECG", isDiaplay, displayState, displayColor)
                }

            }
            "TAG_BPCUFF" -> {
                val hasUplodRecordHistory = (SettingsStore.getLastUploadTime("TAG_BPCUFF") != -1L)
                dispatchDisplayState(bpConnected, hasUplodRecordHistory, bpUploading) { isDiaplay, displayState, displayColor ->
                    updateUploadDisplay("TAG_BPCUFF", isDiaplay, displayState, displayColor)
                }
            }
            "TAG_TEMPERATURE" -> {
                val hasUplodRecordHistory = (SettingsStore.getLastUploadTime("TAG_TEMPERATURE") != -1L)
                dispatchDisplayState(temperatureConnected, hasUplodRecordHistory, temperatureUploading) { isDiaplay, displayState, displayColor ->
                    updateUploadDisplay("TAG_TEMPERATURE", isDiaplay, displayState, displayColor)
                }
            }
            "TAG_SPO2" -> {
                val hasUplodRecordHistory = (SettingsStore.getLastUploadTime("TAG_SPO2") != -1L)
                dispatchDisplayState(spo2Connected, hasUplodRecordHistory, spo2Uploading) { isDiaplay, displayState, displayColor ->
                    updateUploadDisplay("TAG_SPO2", isDiaplay, displayState, displayColor)
                }
            }
            "TAG_PEFMANUL" -> {
                val hasUplodRecordHistory = (SettingsStore.getLastUploadTime("TAG_PEFMANUL") != -1L)
                dispatchDisplayState(pefConnected, hasUplodRecordHistory, pefUploading) { isDiaplay, displayState, displayColor ->
                    updateUploadDisplay("TAG_PEFMANUL", isDiaplay, displayState, displayColor)
                }
            }
            "TAG_GLUCOSE" -> {
                val hasUplodRecordHistory = (SettingsStore.getLastUploadTime("TAG_GLUCOSE") != -1L)
                dispatchDisplayState(glucoseConnected, hasUplodRecordHistory, glucoseUploading) { isDiaplay, displayState, displayColor ->
                    updateUploadDisplay("TAG_GLUCOSE", isDiaplay, displayState, displayColor)
                }
            }

            "TAG_SCALE" -> {
                val hasUplodRecordHistory = (SettingsStore.getLastUploadTime("TAG_SCALE") != -1L)
                dispatchDisplayState(scaleConnected, hasUplodRecordHistory, scaleUploading) { isDiaplay, displayState, displayColor ->
                    updateUploadDisplay("TAG_SCALE", isDiaplay, displayState, displayColor)
                }
            }
        }
    }

    /**
     * Applies one row's display decision. isDiaplay shows or hides the row, displayState 1 shows
     * and pulses the icon while 0 hides it, and displayColor picks the idle or active text colour.
     * The choice of colour only matters when displayState is 0. When the switch is off it returns
     * at once, so rows keep their previous look.
     */
    fun updateUploadDisplay(tag: String, isDiaplay: Boolean, displayState: Int, displayColor: Int) {

        Log.e("数据回调监听", "displayUi  mViewBinding.switchWidget.isChecked =${mViewBinding!!.switchWidget.isChecked}")
        //如果没有开启开关，则不展示小结
        if (!mViewBinding!!.switchWidget.isChecked) {
            return
        }

        // Any row that is shown also reveals the panel. Hiding every row leaves the panel visible,
        // but empty.
        if (isDiaplay && mViewBinding!!.llUploadinfo.visibility != View.VISIBLE) {
            mViewBinding!!.llUploadinfo.visibility = View.VISIBLE
        }

        // All seven branches below follow one pattern and differ only in their view ids and
        // animation methods. The ECG branch formats the time from the tag parameter, which holds
        // the same value as the literals used in the others.
        when (tag) {
            "TAG_BPCUFF" -> {
                Log.e("数据回调监听", "Config.TAG_BPCUFF  isDiaplay =$isDiaplay displayState=$displayState displayColor=$displayColor")
                if (isDiaplay) {
                    if (mViewBinding!!.rlBloodPreseure.visibility != View.VISIBLE) {
                        mViewBinding!!.rlBloodPreseure.visibility = View.VISIBLE
                    }
                    // State 0 means a static row: history exists and nothing is arriving. Colour 1
                    // (active) is used when the device is connected and colour 0 (idle) when it is
                    // not.
                    if (displayState == 0) {
                        if (displayColor == 0) {
                            mViewBinding!!.tvBloodPressureTime.setTextColor(resources.getColor(Dimens.textIdle))
                        } else {
                            mViewBinding!!.tvBloodPressureTime.setTextColor(resources.getColor(Dimens.textActive))
                        }
                        // INVISIBLE rather than GONE keeps the icon's space, so the time text does
                        // not shift when pulsing starts or stops.
                        if (mViewBinding!!.ivBloodPressure.visibility == View.VISIBLE) {
                            mViewBinding!!.ivBloodPressure.visibility = View.INVISIBLE
                        }
                        // Stopping is harmless when nothing runs, because stopBpAnimation cancels
                        // only a running set.
                        stopBpAnimation()
                    } else {
                        mViewBinding!!.tvBloodPressureTime.setTextColor(resources.getColor(Dimens.textActive))
                        if (mViewBinding!!.ivBloodPressure.visibility != View.VISIBLE) {
                            mViewBinding!!.ivBloodPressure.visibility = View.VISIBLE
                        }
                        // Safe to call on every refresh, since startBpAnimation returns early
                        // while its set is already running.
                        startBpAnimation()
                    }
                    // The time is read fresh from SettingsStore on every refresh. Even while
                    // uploading with no history yet, the -1 sentinel is passed to the formatter as
                    // it stands.
                    mViewBinding!!.tvBloodPressureTime.text = DateFormatter.formatDateTimeSpaced(applicationContext, SettingsStore.getLastUploadTime("TAG_BPCUFF"))

                } else {
                    if (mViewBinding!!.ivBloodPressure.visibility == View.VISIBLE) {
                        mViewBinding!!.ivBloodPressure.visibility = View.INVISIBLE
                    }
                    // The row is hidden with GONE so that it takes no space in the panel. The icon
                    // is made invisible first and its pulse is cancelled, so the next show starts
                    // from the idle look.
                    mViewBinding!!.rlBloodPreseure.visibility = View.GONE
                    stopBpAnimation()
                }
            }
            "TAG_GLUCOSE" -> {
                if (isDiaplay) {
                    if (mViewBinding!!.rlGlucose.visibility != View.VISIBLE) {
                        mViewBinding!!.rlGlucose.visibility = View.VISIBLE
                    }
                    if (displayState == 0) {
                        if (displayColor == 0) {
                            mViewBinding!!.tvGlucoseTime.setTextColor(resources.getColor(Dimens.textIdle))
                        } else {
                            mViewBinding!!.tvGlucoseTime.setTextColor(resources.getColor(Dimens.textActive))
                        }
                        if (mViewBinding!!.ivGlucose.visibility == View.VISIBLE) {
                            mViewBinding!!.ivGlucose.visibility = View.INVISIBLE
                        }
                        stopGlucoseAnimation()

                    } else {
                        mViewBinding!!.tvGlucoseTime.setTextColor(resources.getColor(Dimens.textActive))
                        if (mViewBinding!!.ivGlucose.visibility != View.VISIBLE) {
                            mViewBinding!!.ivGlucose.visibility = View.VISIBLE
                        }
                        startGlucoseAnimation()

                    }
                    mViewBinding!!.tvGlucoseTime.text = DateFormatter.formatDateTimeSpaced(applicationContext, SettingsStore.getLastUploadTime("TAG_GLUCOSE"))
                } else {
                    if (mViewBinding!!.ivGlucose.visibility == View.VISIBLE) {
                        mViewBinding!!.ivGlucose.visibility = View.INVISIBLE
                    }
                    mViewBinding!!.rlGlucose.visibility = View.GONE
                    stopGlucoseAnimation()
                }
            }
            "TAG_ECG" -> {
                Log.e("数据回调监听", "Config.TAG_ECG  isDiaplay =$isDiaplay displayState=$displayState displayColor=$displayColor")
                if (isDiaplay) {
                    if (mViewBinding!!.rlVitalPatch.visibility != View.VISIBLE) {
                        mViewBinding!!.rlVitalPatch.visibility = View.VISIBLE
                    }
                    if (displayState == 0) {
                        if (displayColor == 0) {
                            mViewBinding!!.tvVitalPatchTime.setTextColor(resources.getColor(Dimens.textIdle))
                        } else {
                            mViewBinding!!.tvVitalPatchTime.setTextColor(resources.getColor(Dimens.textActive))
                        }
                        if (mViewBinding!!.ivVitalPatch.visibility == View.VISIBLE) {
                            mViewBinding!!.ivVitalPatch.visibility = View.INVISIBLE
                        }
                        stopEcgAnimation()
                    } else {
                        mViewBinding!!.tvVitalPatchTime.setTextColor(resources.getColor(Dimens.textActive))
                        if (mViewBinding!!.ivVitalPatch.visibility != View.VISIBLE) {
                            mViewBinding!!.ivVitalPatch.visibility = View.VISIBLE
                        }
                        startEcgAnimation()
                    }
                    // Uses the tag parameter rather than a literal. It is the same value in this
                    // branch.
                    mViewBinding!!.tvVitalPatchTime.text = DateFormatter.formatDateTimeSpaced(applicationContext, SettingsStore.getLastUploadTime(tag))
                } else {
                    if (mViewBinding!!.ivVitalPatch.visibility == View.VISIBLE) {
                        mViewBinding!!.ivVitalPatch.visibility = View.INVISIBLE
                    }
                    mViewBinding!!.rlVitalPatch.visibility = View.GONE
                    stopEcgAnimation()
                }
            }
            "TAG_SPO2" -> {
                if (isDiaplay) {
                    if (mViewBinding!!.rlPulseOximeter.visibility != View.VISIBLE) {
                        mViewBinding!!.rlPulseOximeter.visibility = View.VISIBLE
                    }
                    if (displayState == 0) {
                        if (displayColor == 0) {
                            mViewBinding!!.tvPulseOximeterTime.setTextColor(resources.getColor(Dimens.textIdle))
                        } else {
                            mViewBinding!!.tvPulseOximeterTime.setTextColor(resources.getColor(Dimens.textActive))
                        }
                        if (mViewBinding!!.ivPulseOximeter.visibility == View.VISIBLE) {
                            mViewBinding!!.ivPulseOximeter.visibility = View.INVISIBLE
                        }
                        stopSpo2Animation()
                    } else {
                        mViewBinding!!.tvPulseOximeterTime.setTextColor(resources.getColor(Dimens.textActive))
                        if (mViewBinding!!.ivPulseOximeter.visibility != View.VISIBLE) {
                            mViewBinding!!.ivPulseOximeter.visibility = View.VISIBLE
                        }
                        startSpo2Animation()
                    }
                    mViewBinding!!.tvPulseOximeterTime.text = DateFormatter.formatDateTimeSpaced(applicationContext, SettingsStore.getLastUploadTime("TAG_SPO2"))
                } else {
                    if (mViewBinding!!.ivPulseOximeter.visibility == View.VISIBLE) {
                        mViewBinding!!.ivPulseOximeter.visibility = View.INVISIBLE
                    }
                    mViewBinding!!.rlPulseOximeter.visibility = View.GONE
                    stopSpo2Animation()
                }
            }
            "TAG_PEFMANUL" -> {
                if (isDiaplay) {
                    if (mViewBinding!!.rlSpirolink.visibility != View.VISIBLE) {
                        mViewBinding!!.rlSpirolink.visibility = View.VISIBLE
                    }
                    if (displayState == 0) {
                        if (displayColor == 0) {
                            mViewBinding!!.tvSpiroLinkTime.setTextColor(resources.getColor(Dimens.textIdle))
                        } else {
                            mViewBinding!!.tvSpiroLinkTime.setTextColor(resources.getColor(Dimens.textActive))
                        }
                        if (mViewBinding!!.ivSpiroLink.visibility == View.VISIBLE) {
                            mViewBinding!!.ivSpiroLink.visibility = View.INVISIBLE
                        }
                        stopSpiroAnimation()
                    } else {
                        mViewBinding!!.tvSpiroLinkTime.setTextColor(resources.getColor(Dimens.textActive))
                        if (mViewBinding!!.ivSpiroLink.visibility != View.VISIBLE) {
                            mViewBinding!!.ivSpiroLink.visibility = View.VISIBLE
                        }
                        startSpiroAnimation()
                    }
                    mViewBinding!!.tvSpiroLinkTime.text = DateFormatter.formatDateTimeSpaced(applicationContext, SettingsStore.getLastUploadTime("TAG_PEFMANUL"))
                } else {
                    if (mViewBinding!!.ivSpiroLink.visibility == View.VISIBLE) {
                        mViewBinding!!.ivSpiroLink.visibility = View.INVISIBLE
                    }
                    mViewBinding!!.rlSpirolink.visibility = View.GONE
                    stopSpiroAnimation()
                }
            }
            "TAG_SCALE" -> {
                if (isDiaplay) {
                    if (mViewBinding!!.rlScale.visibility != View.VISIBLE) {
                        mViewBinding!!.rlScale.visibility = View.VISIBLE
                    }
                    if (displayState == 0) {
                        if (displayColor == 0) {
                            mViewBinding!!.tvScaleTime.setTextColor(resources.getColor(Dimens.textIdle))
                        } else {
                            mViewBinding!!.tvScaleTime.setTextColor(resources.getColor(Dimens.textActive))
                        }
                        if (mViewBinding!!.ivScale.visibility == View.VISIBLE) {
                            mViewBinding!!.ivScale.visibility = View.INVISIBLE
                        }
                        stopScaleAnimation()
                    } else {
                        mViewBinding!!.tvScaleTime.setTextColor(resources.getColor(Dimens.textActive))
                        if (mViewBinding!!.ivScale.visibility != View.VISIBLE) {
                            mViewBinding!!.ivScale.visibility = View.VISIBLE
                        }
                        startScaleAnimation()
                    }
                    mViewBinding!!.tvScaleTime.text = DateFormatter.formatDateTimeSpaced(applicationContext, SettingsStore.getLastUploadTime("TAG_SCALE"))
                } else {
                    if (mViewBinding!!.ivScale.visibility == View.VISIBLE) {
                        mViewBinding!!.ivScale.visibility = View.INVISIBLE
                    }
                    mViewBinding!!.rlScale.visibility = View.GONE
                    stopScaleAnimation()
                }
            }
            "TAG_TEMPERATURE" -> {
                if (isDiaplay) {
                    if (mViewBinding!!.rlThermometer.visibility != View.VISIBLE) {
                        mViewBinding!!.rlThermometer.visibility = View.VISIBLE
                    }
                    if (displayState == 0) {
                        if (displayColor == 0) {
                            mViewBinding!!.tvThermometerTime.setTextColor(resources.getColor(Dimens.textIdle))
                        } else {
                            mViewBinding!!.tvThermometerTime.setTextColor(resources.getColor(Dimens.textActive))
                        }
                        if (mViewBinding!!.ivThermometer.visibility == View.VISIBLE) {
                            mViewBinding!!.ivThermometer.visibility = View.INVISIBLE
                        }
                        stopTemperatureAnimation()
                    } else {
                        mViewBinding!!.tvThermometerTime.setTextColor(resources.getColor(Dimens.textActive))
                        if (mViewBinding!!.ivThermometer.visibility != View.VISIBLE) {
                            mViewBinding!!.ivThermometer.visibility = View.VISIBLE
                        }
                        startTemperatureAnimation()
                    }
                    mViewBinding!!.tvThermometerTime.text = DateFormatter.formatDateTimeSpaced(applicationContext, SettingsStore.getLastUploadTime("TAG_TEMPERATURE"))
                } else {
                    if (mViewBinding!!.ivThermometer.visibility == View.VISIBLE) {
                        mViewBinding!!.ivThermometer.visibility = View.INVISIBLE
                    }
                    mViewBinding!!.rlThermometer.visibility = View.GONE
                    stopTemperatureAnimation()
                }
            }
        }
    }


    /**
     * Arms or re-arms the blood pressure expiry. After timeoutMillis with no newer message, it
     * clears bpUploading and redraws the row, which switches the icon off. The other six schedule
     * methods repeat this with their own fields.
     */
    private fun scheduleBpTimer(timeoutMillis: Long) {

        if (bpTimer == null) {
            bpTimer = ArmedTimer()
        }

        // Cancels the pending expiry from the previous message. On the first call the id is still
        // 0.
        bpTimer?.cancel(bpTimerId)

        // Snapshot of the count at arming time. The callback clears the uploading flag only if no
        // message has bumped the count since.
        bpTimer?.armedCount = bpCount

        // Worked case: bpCount is 5 and the timer is armed with 5. If 120 s pass quietly, 5 == 5,
        // so uploading ends. If a sixth message increments bpCount before this expiry runs, 5 != 6
        // and the callback does nothing, leaving the re-armed timer to decide.
        bpTimerId = bpTimer!!.timer(timeoutMillis) { _ ->

            if (bpTimer!!.armedCount == bpCount) {
                bpUploading = false
                // runOnUiThread keeps the view work on the main thread whichever thread runs the
                // timer callback.
                runOnUiThread {
                    refreshTagDisplay("TAG_BPCUFF")
                }
            }

        }
    }

    private fun scheduleGlucoseTimer(timeoutMillis: Long) {

        if (glucoseTimer == null) {
            glucoseTimer = ArmedTimer()
        }

        glucoseTimer?.cancel(glucoseTimerId)

        glucoseTimer?.armedCount = glucoseCount

        glucoseTimerId = glucoseTimer!!.timer(timeoutMillis) { _ ->

            if (glucoseTimer!!.armedCount == glucoseCount) {
                glucoseUploading = false
                runOnUiThread {
                    refreshTagDisplay("TAG_GLUCOSE")
                }
            }


        }
    }

    private fun schedulePefTimer(timeoutMillis: Long) {

        if (pefTimer == null) {
            pefTimer = ArmedTimer()
        }

        pefTimer?.cancel(pefTimerId)


        pefTimer?.armedCount = pefCount
        pefTimerId = pefTimer!!.timer(timeoutMillis) { _ ->
            if (pefTimer!!.armedCount == pefCount) {
                pefUploading = false
                runOnUiThread {
                    refreshTagDisplay("TAG_PEFMANUL")
                }
            }
        }
    }

    private fun scheduleSpo2Timer(timeoutMillis: Long) {

        if (spo2Timer == null) {
            spo2Timer = ArmedTimer()
        }

        spo2Timer?.cancel(spo2TimerId)

        spo2Timer?.armedCount = spo2Count

        // The only schedule call that passes explicit io and main-thread schedulers to RxTimer.
        // The others use its default overload. The refresh still goes through runOnUiThread.
        spo2TimerId = spo2Timer!!.timer(timeoutMillis, { _ ->

            if (spo2Timer!!.armedCount == spo2Count) {
                spo2Uploading = false
                runOnUiThread {
                    refreshTagDisplay("TAG_SPO2")
                }
            }


        }, Schedulers.io(), AndroidSchedulers.mainThread())
    }

    private fun scheduleTemperatureTimer(timeoutMillis: Long) {

        if (temperatureTimer == null) {
            temperatureTimer = ArmedTimer()
        }

        temperatureTimer?.cancel(temperatureTimerId)
        temperatureTimer?.armedCount = temperatureCount
        temperatureTimerId = temperatureTimer!!.timer(timeoutMillis) { _ ->
            if (temperatureTimer!!.armedCount == temperatureCount) {
                temperatureUploading = false
                runOnUiThread {
                    refreshTagDisplay("TAG_TEMPERATURE")
                }
            }
        }
    }

    private fun scheduleEcgTimer(timeoutMillis: Long) {
        if (ecgTimer == null) {
            ecgTimer = ArmedTimer()
        }

        ecgTimer?.cancel(ecgTimerId)

        ecgTimer?.armedCount = ecgCount
        // The two log lines separate a timer that fired from one whose count check also passed,
        // which is when the ECG row actually stops pulsing.
        ecgTimerId = ecgTimer!!.timer(timeoutMillis) { _ ->
            Log.e("数据回调监听", "计时两分钟结束1111111")
            if (ecgTimer!!.armedCount == ecgCount) {
                Log.e("数据回调监听", "计时两分钟结束2222222222")
                ecgUploading = false
                runOnUiThread {
                    refreshTagDisplay("TAG_ECG")
                }
            }
        }
    }

    private fun scheduleScaleTimer(timeoutMillis: Long) {
        if (scaleTimer == null) {
            scaleTimer = ArmedTimer()
        }

        scaleTimer?.cancel(scaleTimerId)

        scaleTimer?.armedCount = scaleCount
        scaleTimerId = scaleTimer!!.timer(timeoutMillis) { _ ->
            if (scaleTimer!!.armedCount == scaleCount) {
                scaleUploading = false
                runOnUiThread {
                    refreshTagDisplay("TAG_SCALE")
                }
            }
        }
    }

    /**
     * Maps the three inputs to (show, state, colour). Uploading always wins: (true, 1, 1). Without
     * uploading and without history the row is hidden: (false, 0, 0). With history only the colour
     * differs, 1 if connected and 0 if not. Example: disconnected scale with a stored time gives
     * (true, 0, 0), a static row with idle text.
     */
    fun dispatchDisplayState(deviceConnected: Boolean, hasUplodRecordHistory: Boolean, isRecordUploading: Boolean, callBack: (Boolean, Int, Int) -> Unit) {

        //根据设备连接、上传历史和上传状态回调：是否显示、显示状态、文字颜色
        if (deviceConnected) {
            // The connected and disconnected branches differ only in the colour for a row with
            // history. Their uploading and no-history results are identical.
            if (!isRecordUploading) {
                if (!hasUplodRecordHistory) {
                    //没有上传历史：不显示
                    callBack.invoke(false, 0, 0)
                } else {
                    //有上传历史：显示文字
                    callBack.invoke(true, 0, 1)
                }
            } else {
                //正在上传中：显示图标
                callBack.invoke(true, 1, 1)
            }
        } else {
            // A disconnected device still shows the pulsing icon if messages for its tag are still
            // inside the two-minute window.
            if (!isRecordUploading) {
                if (!hasUplodRecordHistory) {
                    //没有上传历史：不显示
                    callBack.invoke(false, 0, 0)
                } else {
                    //有上传历史：显示文字
                    callBack.invoke(true, 0, 0)
                }

            } else {
                //正在上传中：显示图标
                callBack.invoke(true, 1, 1)
            }
        }
    }

    /**
     * Seeds the seven connected flags from each flow's current value, so the first refresh does
     * not treat a device that is already connected as disconnected. A null value leaves the flag
     * false.
     */
    override fun setupListeners() {

        super.setupListeners()

        // Every flow is read through ClientBLEManager.getInstance(this), the same accessor used
        // for observing and removing in setupData and onDestroy.
        val ecgDeviceModel = ClientBLEManager.getInstance(this).deviceFlow.value
        if (ecgDeviceModel != null) {
            ecgConnected = (ecgDeviceModel.connectionState == ConnectionState.Connected)
        }

        val temperatureDeviceModel = ClientBLEManager.getInstance(this).temperatureFlow.value
        if (temperatureDeviceModel != null) {
            temperatureConnected = (temperatureDeviceModel.connectionState == ConnectionState.Connected)
        }
        val spo2DeviceModel = ClientBLEManager.getInstance(this).spo2Flow.value
        if (spo2DeviceModel != null) {
            spo2Connected = (spo2DeviceModel.connectionState == ConnectionState.Connected)
        }

        val pefDeviceModel = ClientBLEManager.getInstance(this).pefFlow.value
        if (pefDeviceModel != null) {
            pefConnected = (pefDeviceModel.connectionState == ConnectionState.Connected)
        }

        val bpDeviceModel = ClientBLEManager.getInstance(this).bpFlow.value
        if (bpDeviceModel != null) {
            bpConnected = (bpDeviceModel.connectionState == ConnectionState.Connected)
        }

        val glucoseDeviceModel = ClientBLEManager.getInstance(this).glucoseFlow.value
        if (glucoseDeviceModel != null) {
            glucoseConnected = (glucoseDeviceModel.connectionState == ConnectionState.Connected)
        }

        val scaleDeviceModel = ClientBLEManager.getInstance(this).scaleFlow.value
        if (scaleDeviceModel != null) {
            scaleConnected = (scaleDeviceModel.connectionState == ConnectionState.Connected)
        }

    }

    /**
     * Keeps the screen on while this window is shown, then picks which header to show from
     * isNeedBack.
     */
    override fun bindViews() {

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // The title bar and the plain title are mutually exclusive: exactly one is visible.
        if (isNeedBack) {
            mViewBinding!!.titleBar.visibility = View.VISIBLE
            mViewBinding!!.tvTitle.visibility = View.GONE
        } else {
            mViewBinding!!.titleBar.visibility = View.GONE
            mViewBinding!!.tvTitle.visibility = View.VISIBLE
        }

    }

    override fun onClick(v: View) {
    }

    /**
     * Undoes every registration from setupData before the base class tears down: the seven flow
     * observers, the upload listener, the pending expiries and the seven pulse animations.
     */
    override fun onDestroy() {
        ClientBLEManager.getInstance(this).deviceFlow.removeObservers(this)
        ClientBLEManager.getInstance(this).temperatureFlow.removeObservers(this)
        ClientBLEManager.getInstance(this).spo2Flow.removeObservers(this)
        ClientBLEManager.getInstance(this).pefFlow.removeObservers(this)
        ClientBLEManager.getInstance(this).bpFlow.removeObservers(this)
        ClientBLEManager.getInstance(this).glucoseFlow.removeObservers(this)
        ClientBLEManager.getInstance(this).scaleFlow.removeObservers(this)

        // Uses the same listenerTag key that addUploadListener received.
        ClientBLEManager.getInstance(this).removeUploadListener(listenerTag)

        // Cancelling here stops any pending expiry from calling refreshTagDisplay after this
        // point.
        cancelAllTimers()

        // Each stop call cancels only a running set, so rows that never pulsed are skipped.
        stopEcgAnimation()
        stopSpiroAnimation()
        stopGlucoseAnimation()
        stopTemperatureAnimation()
        stopSpo2Animation()
        stopBpAnimation()
        stopScaleAnimation()
        super.onDestroy()
    }

    /**
     * Cancels each pending expiry by its stored id. Timers that were never created are skipped by
     * the null-safe calls.
     */
    fun cancelAllTimers() {
        ecgTimer?.cancel(ecgTimerId)
        temperatureTimer?.cancel(temperatureTimerId)
        spo2Timer?.cancel(spo2TimerId)
        pefTimer?.cancel(pefTimerId)
        bpTimer?.cancel(bpTimerId)
        glucoseTimer?.cancel(glucoseTimerId)
        scaleTimer?.cancel(scaleTimerId)
    }

    /**
     * Presenter handed to the base activity. Nothing in this screen calls it directly.
     */
    override fun createPresenter(): CommonPresenter {
        return CommonPresenter(this)
    }

    /**
     * 开始Ecg动画
     */
    fun startEcgAnimation() {

        // Guard against stacking: while the set runs, repeated refreshes with state 1 reuse it
        // instead of starting a second pulse.
        if (ecgAnimator != null && ecgAnimator!!.isRunning) {
            return
        }

        // Both axes go from 1.2 to 0.8 and repeat forever with the default restart mode, so the
        // icon shrinks once a second and then snaps back to 1.2.
        val scaleX = ObjectAnimator.ofFloat(mViewBinding!!.ivVitalPatch, "scaleX", 1.2f, 0.8f)
        scaleX.repeatCount = ValueAnimator.INFINITE
        val scaleY = ObjectAnimator.ofFloat(mViewBinding!!.ivVitalPatch, "scaleY", 1.2f, 0.8f)
        scaleY.repeatCount = ValueAnimator.INFINITE
        ecgAnimator = AnimatorSet()
        // The listener only acts on cancel, because infinite children mean the set never ends on
        // its own.
        ecgAnimator!!.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {}
            // Resets the icon to its normal size, so a cancelled pulse does not leave it stuck at
            // a scale in between.
            override fun onAnimationCancel(animation: Animator) {
                val ivVitalPatch = mViewBinding!!.ivVitalPatch
                if (ivVitalPatch != null) {
                    ivVitalPatch.scaleX = 1.0f
                    ivVitalPatch.scaleY = 1.0f
                }
            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
        // play().with() runs the X and Y animators together, so the icon scales evenly.
        ecgAnimator!!.play(scaleX).with(scaleY)
        // Setting the duration on the set applies 1000 ms to each child, which gives one full
        // pulse per second.
        ecgAnimator!!.duration = 1000
        ecgAnimator!!.start()
    }


    /**
     * 停止Ecg动画
     */
    fun stopEcgAnimation() {
        // Only a running set is cancelled. Its cancel listener then restores scale 1.0.
        if (ecgAnimator != null && ecgAnimator!!.isRunning) {
            ecgAnimator!!.cancel()
        }
    }

    /**
     * 开始Spiro动画
     */
    fun startSpiroAnimation() {

        // PEF row pulse on ivSpiroLink. Same guard, scale range, duration and cancel reset as the
        // ECG animation.
        if (spiroLinkAnimator != null && spiroLinkAnimator!!.isRunning) {
            return
        }

        val scaleX = ObjectAnimator.ofFloat(mViewBinding!!.ivSpiroLink, "scaleX", 1.2f, 0.8f)
        scaleX.repeatCount = ValueAnimator.INFINITE
        val scaleY = ObjectAnimator.ofFloat(mViewBinding!!.ivSpiroLink, "scaleY", 1.2f, 0.8f)
        scaleY.repeatCount = ValueAnimator.INFINITE
        spiroLinkAnimator = AnimatorSet()
        spiroLinkAnimator!!.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {
                val ivSpiroLink = mViewBinding!!.ivSpiroLink
                if (ivSpiroLink != null) {
                    ivSpiroLink.scaleX = 1.0f
                    ivSpiroLink.scaleY = 1.0f
                }
            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
        spiroLinkAnimator!!.play(scaleX).with(scaleY)
        spiroLinkAnimator!!.duration = 1000
        spiroLinkAnimator!!.start()
    }

    /**
     * 停止Spiro动画
     */
    fun stopSpiroAnimation() {
        if (spiroLinkAnimator != null && spiroLinkAnimator!!.isRunning) {
            spiroLinkAnimator!!.cancel()
        }
    }

    /**
     * 开始Glucose动画(血糖仪)
     */
    fun startGlucoseAnimation() {

        // Glucose row pulse on ivGlucose. Same pattern as the ECG animation.
        if (glucoseAnimator != null && glucoseAnimator!!.isRunning) {
            return
        }

        val scaleX = ObjectAnimator.ofFloat(mViewBinding!!.ivGlucose, "scaleX", 1.2f, 0.8f)
        scaleX.repeatCount = ValueAnimator.INFINITE
        val scaleY = ObjectAnimator.ofFloat(mViewBinding!!.ivGlucose, "scaleY", 1.2f, 0.8f)
        scaleY.repeatCount = ValueAnimator.INFINITE
        glucoseAnimator = AnimatorSet()
        glucoseAnimator!!.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {
                val ivGlucose = mViewBinding!!.ivGlucose
                if (ivGlucose != null) {
                    ivGlucose.scaleX = 1.0f
                    ivGlucose.scaleY = 1.0f
                }
            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
        glucoseAnimator!!.play(scaleX).with(scaleY)
        glucoseAnimator!!.duration = 1000
        glucoseAnimator!!.start()
    }

    /**
     * 停止Glucose动画
     */
    fun stopGlucoseAnimation() {
        if (glucoseAnimator != null && glucoseAnimator!!.isRunning) {
            glucoseAnimator!!.cancel()
        }
    }

    /**
     * 开始Thermometer动画
     */
    fun startTemperatureAnimation() {

        // Thermometer row pulse on ivThermometer. Same pattern as the ECG animation.
        if (temperatureAnimator != null && temperatureAnimator!!.isRunning) {
            return
        }

        val scaleX = ObjectAnimator.ofFloat(mViewBinding!!.ivThermometer, "scaleX", 1.2f, 0.8f)
        scaleX.repeatCount = ValueAnimator.INFINITE
        val scaleY = ObjectAnimator.ofFloat(mViewBinding!!.ivThermometer, "scaleY", 1.2f, 0.8f)
        scaleY.repeatCount = ValueAnimator.INFINITE
        temperatureAnimator = AnimatorSet()
        temperatureAnimator!!.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {
                val ivThermometer = mViewBinding!!.ivThermometer
                if (ivThermometer != null) {
                    ivThermometer.scaleX = 1.0f
                    ivThermometer.scaleY = 1.0f
                }
            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
        temperatureAnimator!!.play(scaleX).with(scaleY)
        temperatureAnimator!!.duration = 1000
        temperatureAnimator!!.start()
    }

    /**
     * 停止Thermometer动画
     */
    fun stopTemperatureAnimation() {
        if (temperatureAnimator != null && temperatureAnimator!!.isRunning) {
            temperatureAnimator!!.cancel()
        }
    }


    /**
     * 开始Blood Pressure
     */
    fun startBpAnimation() {

        // Blood pressure row pulse on ivBloodPressure. Same pattern as the ECG animation.
        if (bpAnimator != null && bpAnimator!!.isRunning) {
            return
        }

        val scaleX = ObjectAnimator.ofFloat(mViewBinding!!.ivBloodPressure, "scaleX", 1.2f, 0.8f)
        scaleX.repeatCount = ValueAnimator.INFINITE
        val scaleY = ObjectAnimator.ofFloat(mViewBinding!!.ivBloodPressure, "scaleY", 1.2f, 0.8f)
        scaleY.repeatCount = ValueAnimator.INFINITE
        bpAnimator = AnimatorSet()
        bpAnimator!!.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {
                val ivBloodPressure = mViewBinding!!.ivBloodPressure
                if (ivBloodPressure != null) {
                    ivBloodPressure.scaleX = 1.0f
                    ivBloodPressure.scaleY = 1.0f
                }
            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
        bpAnimator!!.play(scaleX).with(scaleY)
        bpAnimator!!.duration = 1000
        bpAnimator!!.start()
    }

    /**
     * 停止Blood Pressure动画
     */
    fun stopBpAnimation() {
        if (bpAnimator != null && bpAnimator!!.isRunning) {
            bpAnimator!!.cancel()
        }
    }

    /**
     * 开始Scale动画
     */
    fun startScaleAnimation() {

        // Scale row pulse on ivScale. Same pattern as the ECG animation.
        if (scaleAnimator != null && scaleAnimator!!.isRunning) {
            return
        }

        val scaleX = ObjectAnimator.ofFloat(mViewBinding!!.ivScale, "scaleX", 1.2f, 0.8f)
        scaleX.repeatCount = ValueAnimator.INFINITE
        val scaleY = ObjectAnimator.ofFloat(mViewBinding!!.ivScale, "scaleY", 1.2f, 0.8f)
        scaleY.repeatCount = ValueAnimator.INFINITE
        scaleAnimator = AnimatorSet()
        scaleAnimator!!.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {
                val ivScale = mViewBinding!!.ivScale
                if (ivScale != null) {
                    ivScale.scaleX = 1.0f
                    ivScale.scaleY = 1.0f
                }
            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
        scaleAnimator!!.play(scaleX).with(scaleY)
        scaleAnimator!!.duration = 1000
        scaleAnimator!!.start()
    }

    /**
     * 停止Scale动画
     */
    fun stopScaleAnimation() {
        if (scaleAnimator != null && scaleAnimator!!.isRunning) {
            scaleAnimator!!.cancel()
        }
    }

    /**
     * 开始Spo2动画
     */
    fun startSpo2Animation() {

        // SpO2 row pulse on ivPulseOximeter. Same pattern as the ECG animation.
        if (spo2Animator != null && spo2Animator!!.isRunning) {
            return
        }

        val scaleX = ObjectAnimator.ofFloat(mViewBinding!!.ivPulseOximeter, "scaleX", 1.2f, 0.8f)
        scaleX.repeatCount = ValueAnimator.INFINITE
        val scaleY = ObjectAnimator.ofFloat(mViewBinding!!.ivPulseOximeter, "scaleY", 1.2f, 0.8f)
        scaleY.repeatCount = ValueAnimator.INFINITE
        spo2Animator = AnimatorSet()
        spo2Animator!!.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {
                val ivPulseOximeter = mViewBinding!!.ivPulseOximeter
                if (ivPulseOximeter != null) {
                    ivPulseOximeter.scaleX = 1.0f
                    ivPulseOximeter.scaleY = 1.0f
                }
            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
        spo2Animator!!.play(scaleX).with(scaleY)
        spo2Animator!!.duration = 1000
        spo2Animator!!.start()
    }

    /**
     * 停止Spo2动画
     */
    fun stopSpo2Animation() {
        if (spo2Animator != null && spo2Animator!!.isRunning) {
            spo2Animator!!.cancel()
        }
    }


    companion object {
        /**
         * Builds the launch intent. The boolean becomes the "is_need_back" extra that readExtras
         * turns into isNeedBack.
         */
        fun createIntent(context: Context, isNeedBack: Boolean): Intent {
            val intent = Intent(context, DataUploadRecordSettingActivity::class.java)
            intent.putExtra("is_need_back", isNeedBack)
            return intent
        }
    }
}
