/*
 * Drives the portrait main screen: the presenter made in createPresenter pushes ECG samples, heart
 * rate, battery, connection and progress updates in through the DeviceMonitorView methods, and
 * clicks go back to that presenter or open other activities. The base class calls the setup hooks:
 * initViews hides menu items and starts the network and battery checks, bindViews builds the
 * EcgStreamer and the drawer toggle, and setupListeners wires the clicks. The recording flags are
 * reset by setRecording and read by setConnectedState, onUploadFlashCompleted and showTimeRange.
 * markMode is saved in SettingsStore and applied to the ECG view as its amplitude.
 */
package app.portrait

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import app.ui.base.BaseBindingFragment
import ble.ConnectionState
import ble.DeviceModel2
import com.brirotro.sdk.model.SampleData
import com.brirotro.vitalsmonitor.databinding.FragmentMainPortraitMode4Binding
import com.brirotro.vitalsmonitor.log.Logger
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.model.HealthData
import com.brirotro.vitalsmonitor.presenter.CaliPosPresenter
import com.brirotro.vitalsmonitor.presenter.MainPortraitPresenter_Mode4
import com.brirotro.vitalsmonitor.ui.AppWebSiteActivity
import com.brirotro.vitalsmonitor.ui.calibrate.CaliConfirmActivity
import com.brirotro.vitalsmonitor.ui.settings.ConnectedDeviceActivity
import com.brirotro.vitalsmonitor.ui.settings.HelpCenterActivity
import com.brirotro.vitalsmonitor.ui.settings.PatientInfoActivity
import com.brirotro.vitalsmonitor.ui.settings.ReportBaseActivity
import com.brirotro.vitalsmonitor.ui.settings.SettingsActivity
import com.brirotro.vitalsmonitor.ui.symptom.SymptomActivity
import com.brirotro.vitalsmonitor.view.EcgStreamer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.vitals.view.DeviceMonitorView
import app.vitals.view.ResultView
import app.bp.NetworkMonitor
import app.resources2.Colors
import app.resources2.Ids
import app.resources2.ResourceIds
import app.resources2.ResourceIds2 as Strings
import app.settings.AppInfoStore
import app.settings.SettingsStore
import app.bp.DateFormatter
import app.bp.DeviceMode
import app.bp.NumberFormatUtils
import app.bp.SampleCache
import app.text.TextDrawables
import java.util.Locale

/**
 * Serves as the view for MainPortraitPresenter_Mode4. It is also the one click listener for every
 * view that setupListeners registers with this, and onClick tells them apart by view id.
 */
class MainPortraitFragment2 : BaseBindingFragment<FragmentMainPortraitMode4Binding, ResultView>(),
    DeviceMonitorView, View.OnClickListener {

    /**
     * Lets showFirstTimeTip run its dialog check once. setRecording(true) sets it back to true and
     * setRecording(false) clears it. The first showFirstTimeTip call clears it whether or not the
     * dialog appears.
     */
    private var firstLeadCheck = true

    /**
     * Follows the checked state of cbInvert. Only onInvertChanged writes it, and updateInvertText
     * reads it to choose the on or off word.
     */
    private var invertEcg = false

    /**
     * Limits the update dialog to one showing per fragment instance. onResume sets it just before
     * calling showUpdateDialog.
     */
    private var updatePromptShown = false

    /**
     * Holds the battery-optimization dialog. showBatteryOptimizationDialog uses it to avoid
     * stacking a second copy, and onDestroy uses it to dismiss the dialog.
     */
    private var liveDialog: AlertDialog? = null
    /**
     * This is the delayed launch of the battery prompt. Its scope is not tied to the fragment
     * lifecycle, so onDestroy cancels it to stop the prompt from firing if the fragment dies
     * within the delay.
     */
    private var batteryJob: kotlinx.coroutines.Job? = null

    /**
     * bindViews assigns this. showSampleData, startRecording and onDestroy touch it, so any of
     * them called before bindViews throws UninitializedPropertyAccessException.
     */
    private lateinit var liveEcgScreen: EcgStreamer

    /**
     * Allows onUploadFlashCompleted to force the partner progress bar into view.
     * setRecording(true) turns it on. setRecording(false), or a finished transfer reported to
     * showTimeRange, turns it off.
     */
    private var canShowPartnerProgress = true
    /**
     * Set once the partner bar has been forced visible, so onUploadFlashCompleted forces it at
     * most once per recording.
     */
    private var partnerProgressShowing = false


    /**
     * Kept so that showDeviceMessage drops any new message while an earlier one is still on
     * screen.
     */
    private var messageDialog: AlertDialog? = null

    /**
     * Overrides no members, so this object uses whatever defaults SampleCacheCallback itself
     * supplies.
     */
    private val sensorCallback = object : SampleCache.SampleCacheCallback {}


    /**
     * initViews runs this once. It shows an OK-only notice only when NetworkMonitor reports no
     * network, and does nothing otherwise.
     */
    private fun showNetworkWarning() {
        if (!NetworkMonitor.isNetworkAvailable(context)) {

            val builder = AlertDialog.Builder(requireContext()).setMessage(Strings.networkUnavailable)
                .setPositiveButton(Strings.ok, null)
            builder.show()
        }
    }

    /**
     * Runs before bindViews. Several menu entries and the report shortcut end this method GONE.
     * tvLeadOff starts INVISIBLE, so it keeps its layout space until setAlarm or showDeviceName
     * changes it.
     */
    override fun initViews() {
        super.initViews()
        if (Locale.getDefault().language == Locale("zh").language) {
            if (SettingsStore.getAppMode(requireContext()) == DeviceMode.ONE) {
                binding.includeMain.tvMainReport.visibility = View.VISIBLE
            } else {
                binding.includeMain.tvMainReport.visibility = View.GONE
            }
        } else {
            binding.includeMain.tvMainReport.visibility = View.GONE
        }

        binding.includeMain.tvMainReport.visibility = View.GONE
        binding.includeMenu.tvPrivacy.visibility = View.GONE
        binding.includeMenu.tvTerms.visibility = View.GONE
        binding.includeMenu.tvLog.visibility = View.GONE
        binding.includeMenu.tvCreatTimestamp.visibility = View.GONE
        // The patient-info menu entry exists only in partner mode. Its click in onClick opens
        // PatientInfoActivity without closing the drawer.
        if (AppInfoStore.isPartnerMode()) {
            binding.includeMenu.tvPatientInfo.visibility = View.VISIBLE


        } else {
            binding.includeMenu.tvPatientInfo.visibility = View.GONE
        }
        // Starts with both flash progress bars and their shared notice hidden, before any
        // presenter callback arrives.
        hideFlashStatus()
        showNetworkWarning()
        // May schedule the battery-whitelist prompt about two seconds from now; it is not shown
        // right away.
        checkBatteryOptimizations()
        binding.includeMain.tvLeadOff.visibility = View.INVISIBLE
        // Acts on the SampleCache singleton, so turning denoise off affects every reader of that
        // cache, not only this screen.
        SampleCache.getInstance().disableDenoise()
    }

    /**
     * The ECG bar is hidden first. When hidePartnerFlash then runs, its check sees the ECG bar
     * already GONE, so tvFlashNotify always ends hidden.
     */
    private fun hideFlashStatus() {
        hideEcgPatchFlash()
        hidePartnerFlash()
    }

    /**
     * tvFlashNotify is shared by the two bars. It is hidden only when the ECG patch bar is also
     * GONE, so the notice stays while either transfer is still shown.
     */
    private fun hidePartnerFlash() {
        binding.includeMain.pbFlashInMelrevexDB.visibility = View.GONE
        if (binding.includeMain.pbFlashInEcgPatch.visibility == View.GONE) {
            binding.includeMain.tvFlashNotify.visibility = View.GONE
        }
    }

    /**
     * Mirror of hidePartnerFlash: the shared notice is hidden only when the partner bar is already
     * GONE.
     */
    private fun hideEcgPatchFlash() {
        binding.includeMain.pbFlashInEcgPatch.visibility = View.GONE
        if (binding.includeMain.pbFlashInMelrevexDB.visibility == View.GONE) {
            binding.includeMain.tvFlashNotify.visibility = View.GONE
        }
    }


    /**
     * The check runs only on API 23 and above, where PowerManager.isIgnoringBatteryOptimizations
     * exists. If the app is already exempt, nothing is scheduled. Otherwise a coroutine on the
     * main dispatcher waits 2000 ms and then asks. batteryJob keeps it so onDestroy can cancel it.
     */
    private fun checkBatteryOptimizations() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val pm = requireContext().getSystemService(Context.POWER_SERVICE) as PowerManager
            if (!pm.isIgnoringBatteryOptimizations(requireContext().packageName)) {
                // Ask about the battery whitelist after a short delay
                batteryJob = CoroutineScope(Dispatchers.Main).launch {
                    delay(2000)
                    showBatteryOptimizationDialog()
                }
            }
        }
    }

    /**
     * Called from the delayed coroutine, so the fragment may have changed state in the meantime.
     * It returns early when isActive() is false or when a battery dialog is already showing.
     * requireContext throws IllegalStateException once the fragment is detached, and the catch
     * turns that into a silent return.
     */
    private fun showBatteryOptimizationDialog() {

        if (!isActive()) {
            return
        }
        if (liveDialog != null && liveDialog!!.isShowing) {
            return
        }

        try {
            if ((requireContext()) == null) {
                return
            }
        } catch (e: Exception) {
            return
        }

        // The positive button opens the system exemption request. The negative button only closes
        // the dialog, and nothing records the choice, so a later call can ask again.
        liveDialog = AlertDialog.Builder(requireContext())
            .setTitle(Strings.batteryOptimizationTitle)
            .setMessage(Strings.batteryOptimizationMessage)
            .setPositiveButton(
                Strings.batteryOptimizationConfirm
            ) { dialog, which -> openBatteryWhitelistSettings(dialog, which) }
            .setNegativeButton(
                Strings.batteryOptimizationCancel, null
            )
            .show()
    }

    /**
     * Builds the platform action that requests a battery-optimization exemption. The data is a
     * package: URI naming this app. The dialog and button arguments exist only to match the
     * click-listener signature.
     */
    private fun openBatteryWhitelistSettings(dialog: DialogInterface?, which: Int) {
        val intent = Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.setData(Uri.parse("package:" + requireContext().packageName))
        startActivity(intent)
    }

    /**
     * Showing either bar makes the shared tvFlashNotify visible if it was GONE. This pairs with
     * the hide methods, which clear it only when both bars are gone.
     */
    private fun showEcgPatchFlash() {
        binding.includeMain.pbFlashInEcgPatch.visibility = View.VISIBLE
        if (binding.includeMain.tvFlashNotify.visibility == View.GONE) {
            binding.includeMain.tvFlashNotify.visibility = View.VISIBLE
        }

    }

    /**
     * Same rule as showEcgPatchFlash, for the partner bar.
     */
    private fun showPartnerFlash() {
        binding.includeMain.pbFlashInMelrevexDB.visibility = View.VISIBLE
        if (binding.includeMain.tvFlashNotify.visibility == View.GONE) {
            binding.includeMain.tvFlashNotify.visibility = View.VISIBLE
        }
    }

    private fun openConnectedDevices() {
        startActivity(ConnectedDeviceActivity.createIntent(requireContext()))
    }

    /**
     * onConfigurationChanged calls this on a switch to portrait. It only clears the streamer
     * through startRecording and opens no screen.
     */
    fun closeLiveEcgScreen() {
        startRecording()
    }

    /**
     * Used from onDestroy. The isActive() guard means that if the base class already reports the
     * fragment inactive, a still-showing dialog is left alone.
     */
    private fun dismissLiveDialog() {
        if (!isActive()) {
            return
        }

        if (liveDialog != null && liveDialog!!.isShowing) {
            liveDialog!!.dismiss()
        }
    }


    override fun getLayoutResId(): Int {
        return Ids.fragmentMainPortraitMode4
    }

    /**
     * Passes this fragment so the presenter can call back through the DeviceMonitorView methods.
     * onDrawerOpened relies on the presenter being this exact type.
     */
    override fun createPresenter(): MainPortraitPresenter_Mode4 {
        return MainPortraitPresenter_Mode4(this)
    }

    /**
     * A sample that reports lead on hides the lead-off label, but a sample that reports lead off
     * does not show it; only setAlarm shows it. Every sample is forwarded to the streamer whatever
     * its lead state.
     */
    override fun showSampleData(data: SampleData) {

        val leadOn = data.isLeadOn
        if (leadOn) {
            binding.includeMain.tvLeadOff.visibility = View.INVISIBLE
        }
        liveEcgScreen.onSampleData(data)
    }

    /**
     * Sets the beat rate of the heart icon from the value and restarts its animation on every
     * call.
     */
    override fun showHeartRate(hr: Int) {
        binding.includeMain.ivHeart.frequency = hr
        binding.includeMain.ivHeart.startBeat()
    }

    /**
     * If a message dialog is already showing, the new title and text are dropped, not queued. The
     * layout is inflated with no parent, so the dialog decides its size.
     */
    override fun showDeviceMessage(
        title: String,
        msg: String
    ) {

        if (messageDialog != null && messageDialog!!.isShowing) return

        val contentView =
            LayoutInflater.from(context)
                .inflate(Ids.dialogDeviceMessage, null)
        val tvTitle = contentView.findViewById<View>(ResourceIds.dialogTitle) as TextView
        tvTitle.text = title
        val tvMsg = contentView.findViewById<View>(ResourceIds.dialogMessage) as TextView
        tvMsg.text = msg
        // The positive button's handler does nothing itself. AlertDialog closes on any button
        // click, so the press just dismisses the message.
        messageDialog = AlertDialog.Builder(requireContext())
            .setView(contentView)
            .setPositiveButton(
                Strings.ok
            ) { dialog, which -> this.dismissDialogClick(dialog, which) }
            .show()
    }

    private fun dismissDialogClick(dialog: DialogInterface?, which: Int) {

    }

    /**
     * Makes two separate decisions. The first block checks whether the note equals one of four
     * error strings; if so the error text replaces the heart value, and otherwise the value row
     * returns. The second block handles the last-reading time. "--" means there is no current
     * value, so the stored time is shown. "refreshTime" re-renders that time. Any other note,
     * error text included, is a new reading: it goes into tvHeart and the time is restamped to
     * now.
     */
    override fun showNote(note: String) {

        if (note.equals(getString(Strings.heartErrorMessage)) || note.equals(getString(Strings.heartErrorNotice)) || note.equals(getString(Strings.heartErrorStatus)) || note.equals(getString(
                Strings.heartErrorText))) {
            binding.includeMain.llHeartNew.visibility = View.INVISIBLE
            binding.includeMain.tvHeartErrMsg.visibility = View.VISIBLE
            binding.includeMain.tvHeartErrMsg.text = note
        } else {
            // The Kotlin textSize setter calls TextView.setTextSize(float), which takes scaled
            // pixels, so this is 24sp.
            binding.includeMain.tvHeart.textSize = 24f
            binding.includeMain.llHeartNew.visibility = View.VISIBLE
            binding.includeMain.tvHeartErrMsg.visibility = View.INVISIBLE
        }

        if (note == "--") {
            // An empty time text means no reading has been stamped yet, so the row stays hidden.
            // The tag holds the epoch millis of the last reading as a Long.
            if (binding.includeMain.tvECGHeartLastTime.text != "") {
                binding.includeMain.llECGLastTime.visibility = View.VISIBLE
                val tag = binding.includeMain.tvECGHeartLastTime.tag
                if (tag is Long) {
                    binding.includeMain.tvECGHeartLastTime.setText(
                        DateFormatter.formatTime(
                            context!!.applicationContext,
                            tag
                        )
                    )
                }
            }
        } else if (note == "refreshTime") {
            // Only re-renders when the row is already visible and has text. The refresh never
            // makes the row appear.
            if (binding.includeMain.llECGLastTime.visibility == View.VISIBLE && binding.includeMain.tvECGHeartLastTime.text != "") {
                val tag = binding.includeMain.tvECGHeartLastTime.tag
                if (tag != null) {
                    binding.includeMain.tvECGHeartLastTime.setText(
                        DateFormatter.formatTime(
                            context!!.applicationContext,
                            (tag as Long)
                        )
                    )
                }
            }
        } else {
            // Example: the note "72" sets tvHeart to 72, hides the last-time row and stores now in
            // the tag. A later "--" shows the row with that stored time, formatted by
            // DateFormatter.
            binding.includeMain.tvHeart.setText(note)
            binding.includeMain.llECGLastTime.visibility = View.GONE
            val currentTimeMillis = System.currentTimeMillis()
            binding.includeMain.tvECGHeartLastTime.setText(
                DateFormatter.formatTime(context!!.applicationContext, currentTimeMillis)
            )
            binding.includeMain.tvECGHeartLastTime.tag = currentTimeMillis
        }
    }


    /**
     * Sends the battery text to the label for the device. The order of checks matters: VV200 is
     * tested first, then isECGMode, so any other device in ECG mode lands on the ECG label before
     * its own type is checked. The trailing space separates the text from the icon placed to its
     * right. A null imgRes removes the icon.
     */
    override fun showDeviceValue(device: DeviceModel, value: String, imgRes: Int?) {

        if (device.deviceType == DeviceModel2.DeviceType.VV200) {
            binding.includeMain.tvBattery200.text = "$value "
            if (imgRes == null) {
                TextDrawables.clearDrawable(binding.includeMain.tvBattery200)
            } else {
                TextDrawables.setDrawable(binding.includeMain.tvBattery200, imgRes, TextDrawables.RIGHT)
            }

        } else if (device.isECGMode) {
            binding.includeMain.tvBattery330New.visibility = View.VISIBLE
            // The placeholder string becomes "-- " with the unknown-battery image. The empty
            // marker becomes blank text but keeps or clears the icon according to imgRes. Any
            // other value is shown as given.
            if (getString(Strings.batteryPlaceholder) == value) {
                binding.includeMain.tvBattery330New.text = "-- "
                TextDrawables.setDrawable(
                    binding.includeMain.tvBattery330New,
                    Colors.batteryUnknown,
                    TextDrawables.RIGHT
                )

            } else {
                if (getString(Strings.batteryEmpty) == value) {
                    binding.includeMain.tvBattery330New.text = ""
                } else {
                    binding.includeMain.tvBattery330New.text = "$value "
                }

                if (imgRes == null) {
                    TextDrawables.clearDrawable(binding.includeMain.tvBattery330New)
                } else {
                    TextDrawables.setDrawable(
                        binding.includeMain.tvBattery330New,
                        imgRes,
                        TextDrawables.RIGHT
                    )
                }

            }
        } else if (device.deviceType == DeviceModel2.DeviceType.Checkme_O2) {
            binding.includeMain.tvBatterySpo2.text = "$value "
            if (imgRes == null) {
                TextDrawables.clearDrawable(binding.includeMain.tvBatterySpo2)
            } else {
                TextDrawables.setDrawable(
                    binding.includeMain.tvBatterySpo2,
                    imgRes,
                    TextDrawables.RIGHT
                )
            }
        } else if (device.deviceType == DeviceModel2.DeviceType.BP5S) {
            binding.includeMain.tvBatteryBPCuff.text = "$value "
            if (imgRes == null) {
                TextDrawables.clearDrawable(binding.includeMain.tvBatteryBPCuff)
            } else {
                TextDrawables.setDrawable(
                    binding.includeMain.tvBatteryBPCuff,
                    imgRes,
                    TextDrawables.RIGHT
                )
            }
        } else if (device.deviceType == DeviceModel2.DeviceType.GLUCOSE) {
            // For glucose, "--" only hides the label, so the previous text and icon stay and
            // return once a real value arrives.
            if (value == "--") {
                binding.includeMain.tvBatteryGlu.visibility = View.INVISIBLE
            } else {
                binding.includeMain.tvBatteryGlu.text = "$value "

                if (imgRes == null) {
                    TextDrawables.clearDrawable(binding.includeMain.tvBatteryGlu)
                } else {
                    TextDrawables.setDrawable(
                        binding.includeMain.tvBatteryGlu,
                        imgRes,
                        TextDrawables.RIGHT
                    )
                }
            }
        }
    }

    /**
     * When bOK is true, the partner transfer is done. This stops onUploadFlashCompleted from
     * forcing the bar again this recording, hides the bar and skips the percent.
     */
    override fun showTimeRange(complete: Long, total: Long, bOK: Boolean) {


        if (bOK) {
            canShowPartnerProgress = false
            Logger.debug("PARTNER_DEBUG", "progress: $complete / $total complete")
            hidePartnerFlash()
            return
        }

        // total is converted to Float so the division is not integer division. Example: 3 of 8
        // gives 37.5, so the bar is set to 37 and the text to "37.5%". A total of zero gives
        // Infinity, or NaN when complete is also zero, instead of throwing.
        val percent = complete / total.toFloat() * 100
        Logger.debug("PARTNER_DEBUG", "progress: $complete / $total percent=$percent")
        showPartnerFlash()
        binding.includeMain.pbFlashMelrevex.progress = percent.toInt()
        // String.format uses the default locale, so the decimal separator can be a comma.
        binding.includeMain.tvFlashMelrevexPercent.text = String.format("%.1f%%", percent)
    }



    /**
     * Re-renders the time stored in the tag, like the "refreshTime" note, and only while the
     * last-time row is visible and has text. The displayed value comes from the tag, not from the
     * time argument.
     */
    override fun showElapsedTime(time: Long) {
        if (binding.includeMain.llECGLastTime.visibility == View.VISIBLE && binding.includeMain.tvECGHeartLastTime.text != "") {
            val tag = binding.includeMain.tvECGHeartLastTime.tag
            if (tag is Long) {
                binding.includeMain.tvECGHeartLastTime.setText(

                    DateFormatter.formatTime(
                        context!!.applicationContext,
                        tag
                    )
                )
            }
        }
    }

    /**
     * A new recording starts from a blank trace, because the streamer's buffered samples are
     * cleared.
     */
    override fun startRecording() {
        liveEcgScreen.clear()
    }

    override fun stopRecording() {
    }

    override fun clearEcg() {
    }
    /**
     * Must run before any sample arrives, because it creates liveEcgScreen. It sets the grid's top
     * corner radius to zero, puts the drawer toggle on titleBar, and adds a second drawer listener
     * that asks the presenter to refresh visibility each time the drawer opens. Finally it loads
     * the saved amplitude through refreshMarkText.
     */
    override fun bindViews(view: View) {
        val ecgView = binding.includeMain.ecgView
        ecgView.setGridCorner_TopRadius(0)
        liveEcgScreen = EcgStreamer(requireContext(), ecgView)

        val mDrawerToggle: ActionBarDrawerToggle = ActionBarDrawerToggle(
            activity,
            binding.drawerLayout,
            binding.includeMain.titleBar,
            Strings.drawerOpen,
            Strings.drawerClose
        )
        binding.drawerLayout.addDrawerListener(mDrawerToggle)

        binding.drawerLayout.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
            }

            override fun onDrawerOpened(drawerView: View) {
                (presenter as MainPortraitPresenter_Mode4).refreshVisibility()
            }

            override fun onDrawerClosed(drawerView: View) {

            }

            override fun onDrawerStateChanged(newState: Int) {

            }
        })

        // Brings the toggle's indicator in line with the drawer's current open or closed state.
        mDrawerToggle.syncState()
        binding.includeMain.titleBar.setBackIcon(Colors.menuIcon)
        refreshMarkText()
    }

    /**
     * Every listed view uses this fragment's onClick, so adding a clickable view means registering
     * it here and adding its id branch in onClick. cbInvert and tvTopTempValue are the two
     * exceptions, with listeners of their own.
     */
    override fun setupListeners() {
        binding.includeMenu.ivClose.setOnClickListener(this)

        binding.includeMenu.tvDevice.setOnClickListener(this)
        binding.includeMenu.tvPatientInfo.setOnClickListener(this)
        binding.includeMenu.tvSetting.setOnClickListener(this)
        binding.includeMenu.tvCalibrateTemp.setOnClickListener(this)
        binding.includeMenu.tvCalibratePos.setOnClickListener(this)
        binding.includeMenu.tvPrivacy.setOnClickListener(this)
        binding.includeMenu.tvTerms.setOnClickListener(this)
        binding.includeMain.ivECGAdd.setOnClickListener(this)
        binding.includeMain.tvECGLabel.setOnClickListener(this)
        binding.includeMain.ivECGMark.setOnClickListener(this)
        binding.includeMain.tvTopTitleGlu.setOnClickListener(this)
        binding.includeMain.ivGluTopMark.setOnClickListener(this)
        binding.includeMain.tvBatteryGlu.setOnClickListener(this)
        binding.includeMain.clConnectionGlu.setOnClickListener(this)
        binding.includeMain.ivTopGluAdd.setOnClickListener(this)
        binding.includeMain.tvTopTitle200.setOnClickListener(this)
        binding.includeMain.ivTempTopMark.setOnClickListener(this)
        binding.includeMain.tvBattery200.setOnClickListener(this)
        binding.includeMain.ivTopTempAdd.setOnClickListener(this)
        binding.includeMain.tvPulseLabel.setOnClickListener(this)
        binding.includeMain.ivPulseMark.setOnClickListener(this)
        binding.includeMain.tvBatterySpo2.setOnClickListener(this)
        binding.includeMain.ivPulseAdd.setOnClickListener(this)
        binding.includeMain.tvTopTitleBPCuff.setOnClickListener(this)
        binding.includeMain.ivBPCuffTopMark.setOnClickListener(this)
        binding.includeMain.tvBatteryBPCuff.setOnClickListener(this)
        binding.includeMain.ivTopBPCuffAdd.setOnClickListener(this)
        binding.includeMain.clConnectionBPCuff.setOnClickListener(this)
        binding.includeMenu.tvLog.setOnClickListener(this)
        binding.includeMenu.tvCreatTimestamp.setOnClickListener(this)
        binding.includeMenu.tvHelpCenter.setOnClickListener(this)
        binding.includeMain.tvMainReport.setOnClickListener(this)


        binding.includeMain.tvMarkText.setOnClickListener(this)
        binding.includeMain.ivECGZoom.setOnClickListener(this)
        binding.includeMain.ivECGInvert.setOnClickListener(this)
        binding.includeMain.btEvent.setOnClickListener(this)
        // CompoundButton calls this listener only when the checked state actually changes. Setting
        // it to its current value does nothing.
        binding.includeMain.cbInvert.setOnCheckedChangeListener { buttonView, isChecked ->
            onInvertChanged(
                buttonView, isChecked
            )
        }
        binding.includeMain.tvTopTempValue.setOnClickListener { v ->
            onTempValueClick(
                v
            )
        }
    }

    /**
     * toggleInverted flips the view rather than setting a state. The view matches invertEcg only
     * because each real checked change triggers exactly one flip.
     */
    private fun onInvertChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        this.invertEcg = isChecked
        binding.includeMain.ecgView.toggleInverted()
        updateInvertText()
    }

    /**
     * The on or off word is passed as a format argument to the invert label string.
     */
    private fun updateInvertText() {
        val lead =
            if (invertEcg) getString(Strings.invertOn) else getString(Strings.invertOff)

        binding.includeMain.cbInvert.text = getString(Strings.invertLabel, lead)
    }

    private fun onTempValueClick(v: View?) {

    }

    /**
     * Starting a recording re-arms the first-connect tip and the one-time forced partner bar.
     * Stopping disarms both, hides both flash bars with their notice, and hides the lead-off
     * label.
     */
    override fun setRecording(bIsRecording: Boolean) {
        if (bIsRecording) {
            this.firstLeadCheck = true
            this.canShowPartnerProgress = true
            this.partnerProgressShowing = false
        } else {
            this.firstLeadCheck = false
            this.canShowPartnerProgress = false
            this.partnerProgressShowing = false
            hideFlashStatus()
            binding.includeMain.tvLeadOff.visibility = View.INVISIBLE
        }
    }

    override fun onRefreshEcgStep(ecgView: Any?, clearStep: Boolean) {
        ecgView?.toString()
    }

    override fun onRefreshEcgTemp(ecgView: Any?, clearTemp: Boolean) {
    }

    override fun showEmptyState() {

    }

    /**
     * The ECG patch bar is always hidden here. The partner bar is forced visible only when the
     * upload succeeded, the recording still allows it, and it has not been forced yet;
     * partnerProgressShowing then blocks repeats. After that, showTimeRange updates the bar's
     * percent or hides it.
     */
    override fun onUploadFlashCompleted(model: DeviceModel, isOk: Boolean) {

            hideEcgPatchFlash()

            Logger.debug("PARTNER_DEBUG", "隐藏partner进度条! bCanShowPartnerProgress=" + this.canShowPartnerProgress + " bPartnerProgressShowing=" + this.partnerProgressShowing)
            if (isOk && this.canShowPartnerProgress && !this.partnerProgressShowing) {
                this.partnerProgressShowing = true
                Logger.debug("PARTNER_DEBUG", "强制展示partner进度条!")
                showPartnerFlash()
            }

    }

    /**
     * Progress of 99 or more is shown as 99, so this method never displays 100%. Negative values
     * are ignored. Example: 42.37 sets the bar to 42 and the text to "42.4%".
     */
    override fun showProgress(progress: Float) {
        if (progress >= 99.0f) {
            binding.includeMain.pbFlash.progress = 99
            binding.includeMain.tvFlashPercent.text = "99%"
        } else if (progress >= 0.0f) {
            binding.includeMain.pbFlash.progress = progress.toInt()
            binding.includeMain.tvFlashPercent.text = "${String.format("%.1f", progress)}%"
        }

    }

    /**
     * In any mode except ZERO, the ECG patch bar is shown whether or not the device is connected.
     * showFirstTimeTip then decides on the dialog. In mode ZERO the bar is hidden.
     */
    override fun setConnectedState(bIsConnected: Boolean) {
        if (SettingsStore.getAppMode(requireContext()) !== DeviceMode.ZERO) {
            showEcgPatchFlash()
            showFirstTimeTip(bIsConnected)
        } else {
            hideEcgPatchFlash()
        }
    }

    /**
     * Only stops the heart animation; the text values are left as they are.
     */
    override fun resetDisplay() {
        binding.includeMain.ivHeart.stop()
    }

    /**
     * Sends each registered view id to its action. Most menu entries also close the drawer, but
     * patient info and the main report do not. Each group of tile ids picks one device type for
     * presenter.showResult.
     */
    override fun onClick(v: View) {
        val id = v.id

        // Menu Navigation
        if (id == ResourceIds.ivClose) {
            binding.drawerLayout.closeDrawer(GravityCompat.START)
        } else if (id == ResourceIds.tvDevice) {
            openConnectedDevices()
            binding.drawerLayout.closeDrawer(GravityCompat.START)
        } else if (id == ResourceIds.tvPatientInfo) {
            startActivity(Intent(context, PatientInfoActivity::class.java))
        } else if (id == ResourceIds.tvSetting) {
            startActivity(SettingsActivity.createIntent(requireContext()))
            binding.drawerLayout.closeDrawer(GravityCompat.START)
        } else if (id == ResourceIds.tvCalibrateTemp) {


                // Temperature calibration opens only when the presenter reports a ready result.
                // The drawer closes in either case, so an unready tap just closes the menu.
                if (presenter.isResultReady()) startActivity(CaliConfirmActivity.createIntent(requireContext()))
                binding.drawerLayout.closeDrawer(GravityCompat.START)

        } else if (id == ResourceIds.tvCalibratePos) {
            startActivity(CaliPosPresenter.createIntent(requireContext(), CaliPosPresenter.PageT.STEP1_START))
            binding.drawerLayout.closeDrawer(GravityCompat.START)
        } else if (id == ResourceIds.tvPrivacy) {
            //隐私

            if (Locale.getDefault().language == Locale("zh").language) {
                startActivity(
                    AppWebSiteActivity.createIntent(
                        requireContext(),
                        "https://www.vendor.example/cn/privacy"
                    )
                )

            } else {

                startActivity(
                    AppWebSiteActivity.createIntent(
                        requireContext(),
                        "https://www.vendor.example/privacy"
                    )
                )
            }
            binding.drawerLayout.closeDrawer(GravityCompat.START)
        } else if (id == ResourceIds.tvTerms) {
            //条款
            if (Locale.getDefault().language == Locale("zh").language) {
                startActivity(
                    AppWebSiteActivity.createIntent(
                        requireContext(),
                        "https://www.vendor.example/cn/privacy-0"
                    )
                )
            } else {

                startActivity(
                    AppWebSiteActivity.createIntent(
                        requireContext(),
                        "https://www.vendor.example/terms"
                    )
                )
            }
            binding.drawerLayout.closeDrawer(GravityCompat.START)
        } else if (id == ResourceIds.ivECGAdd || id == ResourceIds.tvECGLabel || id == ResourceIds.ivECGMark) {
            // The ECG tile's add icon, label and mark all open the result for VV330.
            presenter.showResult(DeviceModel2.DeviceType.VV330)
        } else if (id == ResourceIds.tvTopTitleGlu || id == ResourceIds.ivGluTopMark || id == ResourceIds.tvBatteryGlu || id == ResourceIds.clConnectionGlu || id == ResourceIds.ivTopGluAdd) {
            presenter.showResult(DeviceModel2.DeviceType.GLUCOSE)
        } else if (id == ResourceIds.tvTopTitle200 || id == ResourceIds.ivTempTopMark || id == ResourceIds.tvBattery200 || id == ResourceIds.ivTopTempAdd) {
            presenter.showResult(DeviceModel2.DeviceType.VV200)
        } else if (id == ResourceIds.tvPulseLabel || id == ResourceIds.ivPulseMark || id == ResourceIds.tvBatterySpo2 || id == ResourceIds.ivPulseAdd) {
            presenter.showResult(DeviceModel2.DeviceType.Checkme_O2)
        } else if (id == ResourceIds.tvTopTitleBPCuff || id == ResourceIds.ivBPCuffTopMark || id == ResourceIds.tvBatteryBPCuff || id == ResourceIds.ivTopBPCuffAdd || id == ResourceIds.clConnectionBPCuff) {
            presenter.showResult(DeviceModel2.DeviceType.BP5S)
        } else if (id == ResourceIds.tvMainReport) {

            startActivity(ReportBaseActivity.createIntent(requireContext()))
        } else if (id == ResourceIds.tvMarkText) {
            // Each tap moves to the next amplitude and saves it.
            cycleMarkMode()
        } else if (id == ResourceIds.ivECGInvert) {
            // Toggling the checkbox lets its listener flip the flag, the view and the label
            // together, so invertEcg keeps tracking the view's state.
            binding.includeMain.cbInvert.isChecked = !binding.includeMain.cbInvert.isChecked
        } else if (id == ResourceIds.btEvent) {
            // btEvent asks the presenter for its detail view, and onResume asks it to hide that
            // view again.
            presenter.showDetail()
        } else if (id == ResourceIds.tvHelpCenter) {
            startActivity(Intent(activity, HelpCenterActivity::class.java))
            binding.drawerLayout.closeDrawer(GravityCompat.START)
        }
    }
    
    /**
     * Only the help-center menu entry depends on this flag. It is made visible only when it is
     * GONE, so an INVISIBLE state set elsewhere would stay.
     */
    override fun setVisible(bIsVisible: Boolean) {
        if (bIsVisible) {
            if (binding.includeMenu.tvHelpCenter.visibility == View.GONE) {
                binding.includeMenu.tvHelpCenter.visibility = View.VISIBLE
            }
        } else {
            binding.includeMenu.tvHelpCenter.visibility = View.GONE
        }
    }

    /**
     * The only method here that makes the lead-off label visible. The sample, connection and
     * recording paths only hide it.
     */
    override fun setAlarm(alarm: Boolean) {
        if (alarm) {
            binding.includeMain.tvLeadOff.visibility = View.VISIBLE
        } else {
            binding.includeMain.tvLeadOff.visibility = View.INVISIBLE
        }
    }

    /**
     * Switches each device tile between two looks. UnConnect shows the add icon and the last
     * stored value, and hides the live value, unit and battery. Connecting and Connected do the
     * reverse. Any other connection state leaves the tile as it is. The branch order matches
     * showDeviceValue, so isECGMode is checked before Checkme_O2, BP5S and GLUCOSE.
     */
    override fun showDeviceName(device: DeviceModel, value: String) {

        if (device.connectionState == ConnectionState.UnConnect) {
            if (device.deviceType == DeviceModel2.DeviceType.VV200) {
                binding.includeMain.ivTopTempAdd.visibility = View.VISIBLE
                binding.includeMain.tvTopTempValue.visibility = View.INVISIBLE
                binding.includeMain.tvBattery200.visibility = View.INVISIBLE
                binding.includeMain.tvTempTip.visibility = View.INVISIBLE
                binding.includeMain.tvTempUnit.visibility = View.GONE

                binding.includeMain.tvTemperatureLastValue.visibility = View.VISIBLE
                // The last-time row appears only when a time has been recorded, meaning its text
                // is not empty.
                if (binding.includeMain.tvTemperatureLastTime.text != "") {
                    binding.includeMain.llTempLastTime.visibility = View.VISIBLE
                }
            } else if (device.isECGMode) {
                binding.includeMain.tvBattery330New.visibility = View.INVISIBLE
                binding.includeMain.ivECGAdd.visibility = View.VISIBLE
                binding.includeMain.tvLeadOff.visibility = View.INVISIBLE

                // Unit labels are hidden when their value is empty or "--", so a bare unit never
                // shows without a number.
                if (binding.includeMain.tvHeart.text == null || (binding.includeMain.tvHeart.text.length == 0) || binding.includeMain.tvHeart.text == "--") {
                    binding.includeMain.tvHeartUnitP.visibility = View.INVISIBLE
                }

                if (binding.includeMain.tvTop330ValueP.text == null || (binding.includeMain.tvTop330ValueP.text.length == 0) || binding.includeMain.tvTop330ValueP.text == "--") {
                    binding.includeMain.tv330UnitP.visibility = View.INVISIBLE
                }
            } else if (device.deviceType == DeviceModel2.DeviceType.Checkme_O2) {
                binding.includeMain.ivPulseAdd.visibility = View.VISIBLE
                binding.includeMain.tvBatterySpo2.visibility = View.INVISIBLE

                if (binding.includeMain.tvSpo2Value.text == null || (binding.includeMain.tvSpo2Value.text.length == 0)) {
                    binding.includeMain.tvSpo2ValueUnit.visibility = View.INVISIBLE
                }

                if (binding.includeMain.tvSpo2HeartValue.text == null || (binding.includeMain.tvSpo2HeartValue.text.length == 0)) {
                    binding.includeMain.tvSpo2HeartText.visibility = View.INVISIBLE
                }
            } else if (device.deviceType == DeviceModel2.DeviceType.BP5S) {
                binding.includeMain.ivTopBPCuffAdd.visibility = View.VISIBLE
                binding.includeMain.tvTopBPCuffValue.visibility = View.INVISIBLE
                binding.includeMain.tvBPCuffSys.visibility = View.INVISIBLE
                binding.includeMain.tvBPCuffDia.visibility = View.INVISIBLE
                binding.includeMain.tvBatteryBPCuff.visibility = View.INVISIBLE

                binding.includeMain.tvBPCuffUnit.visibility = View.GONE

                binding.includeMain.tvBPCuffLastValue.visibility = View.VISIBLE
                if (binding.includeMain.tvBPCuffLastTime.text != "") {
                    binding.includeMain.llBPLastTime.visibility = View.VISIBLE
                }

                // A stale live reading is replaced with "--/--" when the device disconnects,
                // provided NumberFormatUtils.isDigits accepts the current text.
                if ((binding.includeMain.tvTopBPCuffValue.text != null) && NumberFormatUtils.isDigits(
                        binding.includeMain.tvTopBPCuffValue.text.toString()
                    )
                ) {
                    binding.includeMain.tvTopBPCuffValue.text = "--/--"
                }
            } else if (device.deviceType == DeviceModel2.DeviceType.GLUCOSE) {
                binding.includeMain.ivTopGluAdd.visibility = View.VISIBLE
                binding.includeMain.tvTopGluValue.visibility = View.INVISIBLE
                binding.includeMain.tvGluUnit.visibility = View.INVISIBLE
                binding.includeMain.tvGluLastValue.visibility = View.VISIBLE
                if (binding.includeMain.tvGluLastTime.text != "") {
                    binding.includeMain.llGluLastTime.visibility = View.VISIBLE
                }
                binding.includeMain.tvBatteryGlu.visibility = View.INVISIBLE
            }
        } else if (device.connectionState == ConnectionState.Connecting || device.connectionState == ConnectionState.Connected) {
            if (device.deviceType == DeviceModel2.DeviceType.VV200) {
                binding.includeMain.ivTopTempAdd.visibility = View.INVISIBLE
                binding.includeMain.tvTopTempValue.visibility = View.VISIBLE

                binding.includeMain.tvTempUnit.visibility = View.VISIBLE
                binding.includeMain.tvBattery200.visibility = View.VISIBLE
                binding.includeMain.tvTempTip.visibility = View.VISIBLE

                binding.includeMain.tvTemperatureLastValue.visibility = View.GONE

                if (binding.includeMain.tvTemperatureLastTime.text != "") {
                    binding.includeMain.llTempLastTime.visibility = View.VISIBLE
                }
            } else if (device.isECGMode) {
                binding.includeMain.tvTop330ValueP.visibility = View.VISIBLE
                binding.includeMain.tvBattery330New.visibility = View.VISIBLE
                binding.includeMain.tv330UnitP.visibility = View.VISIBLE
                binding.includeMain.ivECGAdd.visibility = View.GONE
                // The lead-off label is hidden only while the device is connecting. For a device
                // already connected it keeps whatever state setAlarm gave it.
                if (device.connectionState == ConnectionState.Connecting)
                    binding.includeMain.tvLeadOff.visibility = View.INVISIBLE

                // The unit shows only when the value is non-empty and is not "--".
                if (binding.includeMain.tvHeart.text.length > 0) {
                    binding.includeMain.tvHeartUnitP.visibility = View.VISIBLE
                    if (binding.includeMain.tvHeart.text == "--") {
                        binding.includeMain.tvHeartUnitP.visibility = View.INVISIBLE
                    }
                }

                if (binding.includeMain.tvTop330ValueP.text.length > 0) {
                    binding.includeMain.tv330UnitP.visibility = View.VISIBLE
                    if (binding.includeMain.tvTop330ValueP.text == "--") {
                        binding.includeMain.tv330UnitP.visibility = View.INVISIBLE
                    }
                }
            } else if (device.deviceType == DeviceModel2.DeviceType.Checkme_O2) {
                binding.includeMain.ivPulseAdd.visibility = View.INVISIBLE
                binding.includeMain.tvBatterySpo2.visibility = View.VISIBLE

                if (binding.includeMain.tvSpo2Value.text.length > 0) {
                    binding.includeMain.tvSpo2ValueUnit.visibility = View.VISIBLE
                }

                if (binding.includeMain.tvSpo2HeartValue.text.length > 0) {
                    binding.includeMain.tvSpo2HeartText.visibility = View.VISIBLE
                }
            } else if (device.deviceType == DeviceModel2.DeviceType.BP5S) {
                // For the BleSig_BP native model this branch does nothing, so that cuff keeps its
                // previous tile look while connected.
                if (device.deviceNative?.model != com.brirotro.sdk.model.DeviceModel.BleSig_BP) {
                    binding.includeMain.ivTopBPCuffAdd.visibility = View.INVISIBLE
                    binding.includeMain.tvTopBPCuffValue.visibility = View.VISIBLE

                    binding.includeMain.tvBPCuffUnit.visibility = View.VISIBLE

                    binding.includeMain.tvBPCuffSys.visibility = View.VISIBLE
                    binding.includeMain.tvBPCuffDia.visibility = View.VISIBLE
                    binding.includeMain.tvBatteryBPCuff.visibility = View.VISIBLE

                    binding.includeMain.tvBPCuffLastValue.visibility = View.GONE

                    if (binding.includeMain.tvBPCuffLastTime.text != "") {
                        binding.includeMain.llBPLastTime.visibility = View.VISIBLE
                    }
                }
            } else if (device.deviceType == DeviceModel2.DeviceType.GLUCOSE) {
                binding.includeMain.ivTopGluAdd.visibility = View.INVISIBLE
                binding.includeMain.tvTopGluValue.visibility = View.VISIBLE

                binding.includeMain.tvGluUnit.visibility = View.VISIBLE

                binding.includeMain.tvGluLastValue.visibility = View.GONE

                if (binding.includeMain.tvGluLastTime.text != "") {
                    binding.includeMain.llGluLastTime.visibility = View.VISIBLE
                }
                binding.includeMain.tvBatteryGlu.visibility = View.VISIBLE
            }
        }
    }

    /**
     * A null record resets the value to "--". A positive RR is shown as its whole part, so 16.7
     * shows as "16". An RR that is null, zero or negative leaves the previous text.
     */
    override fun showHealthData(healthData: HealthData?) {
        if (healthData == null) {
            binding.includeMain.tvTop330ValueP.text = "--"
        } else if (healthData.RR != null && healthData.RR!! > 0) {
            binding.includeMain.tvTop330ValueP.text = "${healthData.RR!!.toInt()}"
        }
    }
    
    /**
     * Both red dots start hidden and the menu icon starts normal. Each false flag then shows its
     * own dot and switches the icon to the alert version. Example: enabled true and suc false
     * shows only the position dot, with the alert icon.
     */
    override fun setButtonsEnabled(enabled: Boolean, suc: Boolean) {

        binding.includeMain.titleBar.setBackIcon(
            Colors.menuIcon
        )
        binding.includeMenu.icRedptTemp.visibility = View.GONE
        binding.includeMenu.icRedptPos.visibility = View.GONE

        if (!enabled) {
           binding.includeMenu.icRedptTemp.visibility = View.VISIBLE
            binding.includeMain.titleBar.setBackIcon(
                Colors.menuIconAlert)
        }
        if (!suc) {
            binding.includeMenu.icRedptPos.visibility = View.VISIBLE
            binding.includeMain.titleBar.setBackIcon(
                Colors.menuIconAlert)
        }
    }

    /**
     * Despite the name, it opens the symptom screen.
     */
    override fun refreshAll() {
        startActivity(SymptomActivity.createIntent(requireContext()))
    }

    /**
     * The platform calls this only when the activity handles configuration changes itself instead
     * of being recreated. Any switch to portrait clears the ECG trace.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            closeLiveEcgScreen()
        }
    }

    /**
     * The pending battery prompt is cancelled before the dialog is dismissed, so no new one can
     * appear afterwards. Clearing the SampleCache singleton drops samples for every reader of the
     * cache, not just this fragment.
     */
    override fun onDestroy() {
        batteryJob?.cancel()
        dismissLiveDialog()
        liveEcgScreen.stop()
        SampleCache.getInstance().clear()
        super.onDestroy()
    }

    /**
     * hidden is true when a fragment transaction hides this fragment. The presenter receives it as
     * its pause state.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        presenter.onPauseChanged(hidden)
    }

    /**
     * Outside mode ZERO, the update prompt appears at most once per instance and only when
     * SettingsStore reports upload-ready data. The cuff value resets to "--/--" when entry is not
     * manual and no meter model is stored. On every resume the presenter's detail view is hidden
     * and an empty result is requested.
     */
    override fun onResume() {
        super.onResume()
        if (SettingsStore.getAppMode(requireContext()) != DeviceMode.ZERO) {

            if (!this.updatePromptShown) {
                if (SettingsStore.isDataUploadReady(requireContext())) {
                    this.updatePromptShown = true
                    showUpdateDialog()
                }
            }
        }
        val meter = SettingsStore.getBloodPressureModel()
        if (!SettingsStore.isBpCuffManual(requireContext()) && meter == null) {
            binding.includeMain.tvTopBPCuffValue.text = "--/--"
        }

        presenter.hideDetail()
        presenter.showEmptyResult()
    }

    /**
     * Opens the store page in whatever app handles ACTION_VIEW. startActivity throws
     * ActivityNotFoundException if nothing can open the URI.
     */
    private fun openStore(dialog: DialogInterface?, which: Int) {
        val url = "https://a.app.qq.com/o/simple.jsp?pkgname=com.example.vitalsmonitor"
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        startActivity(intent)
    }

    /**
     * The flag is used up on the first call even when bIsTrue is false, so a first call while not
     * connected means no tip appears until setRecording(true) re-arms it.
     */
    private fun showFirstTimeTip(bIsTrue: Boolean) {
        if (firstLeadCheck) {
            firstLeadCheck = false

            if (bIsTrue) {

                val dialog = AlertDialog.Builder(requireContext())
                dialog.setTitle(
                    requireContext().getString(
                        Strings.firstConnectTipTitle
                    )
                )
                dialog.setMessage(
                    requireContext().getString(
                        Strings.firstConnectTipMessage
                    )
                )
                dialog.setPositiveButton(
                    Strings.firstConnectTipConfirm, null
                )
                dialog.show()
            }
        }
    }

    /**
     * The positive button goes to openStore. The negative button only closes the dialog, and
     * updatePromptShown stops it from coming back on later resumes.
     */
    private fun showUpdateDialog() {

        val builder =
            AlertDialog.Builder(requireContext())
                .setMessage(
                    requireContext().getString(
                        Strings.updateMessage
                    )
                )
                .setPositiveButton(
                    Strings.updateConfirm, this::openStore
                )
                .setNegativeButton(
                    Strings.updateCancel,
                    null
                )
        builder.show()
    }


    /**
     * Reads the saved amplitude. Only 5, 10 and 20 change the label. Any other saved value leaves
     * the label as it was but is still kept in markMode and applied to the ECG view.
     */
    private fun refreshMarkText() {
        markMode = SettingsStore.getAmplitude(requireContext())
        when (markMode) {
            5 -> binding.includeMain.tvMarkText.text =
                getString(
                    Strings.markText5
                )

            10 -> binding.includeMain.tvMarkText.text =
                getString(
                    Strings.markText10
                )

            20 -> binding.includeMain.tvMarkText.text =
                getString(
                    Strings.markText20
                )
        }

        binding.includeMain.ecgView.setAmplitude(markMode)
    }

    /**
     * Defaults to 10 until refreshMarkText in bindViews replaces it with the saved value.
     */
    private var markMode = 10

    /**
     * Cycles 5 → 10 → 20 → 5. Example: at 20 a tap saves 5, shows the 5 label and sets the view to
     * 5. A value outside the three is left unchanged but is still saved and applied again.
     */
    private fun cycleMarkMode() {
        when (markMode) {
            5 -> {
                markMode = 10
                binding.includeMain.tvMarkText.text =
                    getString(
                        Strings.markText10
                    )
            }

            10 -> {
                markMode = 20
                binding.includeMain.tvMarkText.text =
                    getString(
                        Strings.markText20
                    )
            }

            20 -> {
                markMode = 5
                binding.includeMain.tvMarkText.text =
                    getString(
                        Strings.markText5
                    )
            }
        }
        SettingsStore.setAmplitude(markMode, requireContext())
        binding.includeMain.ecgView.setAmplitude(markMode)
    }

    companion object {
        /**
         * Attaches an empty Bundle so later code can rely on arguments being non-null. When the
         * platform recreates the fragment it uses the no-argument constructor and restores these
         * arguments.
         */
        fun newInstance(): MainPortraitFragment2 {
            val args: Bundle = Bundle()

            val fragment = MainPortraitFragment2()
            fragment.arguments = args
            return fragment
        }
    }


}
