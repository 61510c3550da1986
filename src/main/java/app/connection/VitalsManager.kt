/*
 * Keeps one process-wide store of the latest vital-sign readings and publishes each kind through
 * its own LiveData, saving readings to SettingsStore as they arrive. Health, SpO2 and temperature
 * readings enter through their submit methods. A blood pressure reading comes from startBpSync: it
 * checks the account and the device, then runs a measurement over ClientBLEManager behind a
 * progress dialog. While that runs, the shared syncing flag lets submitHealthData collect heart
 * rates, and submitBloodPressure stores their average with the result. Callbacks switch to the
 * main thread before they touch dialogs or LiveData.
 */
package app.connection

import android.app.ProgressDialog
import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.MutableLiveData
import app.ble.client.ClientBLEManager
import app.resources2.ResourceIds
import app.settings.SettingsStore
import com.google.gson.Gson
import com.brirotro.vitalsmonitor.model.Account
import com.brirotro.vitalsmonitor.model.BloodPressureModel
import com.brirotro.vitalsmonitor.model.DeviceInfoRecordValue
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.model.HealthData
import com.brirotro.vitalsmonitor.model.SpO2Model
import com.brirotro.vitalsmonitor.model.TemperatureModel
import com.brirotro.vitalsmonitor.ui.settings.BPRecordTutorialsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import vitals.device.BloodPressureManager

/**
 * Built only through getInstance, which passes the application context.
 */
class VitalsManager private constructor(private val appContext: Context) {

  private val gson = Gson()

  // Cached latest values
  private var latestHealthData: HealthData? = null
  private var latestSpO2: SpO2Model? = null
  private var latestTemperature: TemperatureModel? = null

  /**
   * Each of these three backs a getter that creates an empty DeviceInfoRecordValue on first read,
   * so callers never get null.
   */
  private var bpDeviceInfoField: DeviceInfoRecordValue? = null
  private var deviceInfoValueField: DeviceInfoRecordValue? = null
  private var tempDeviceInfoField: DeviceInfoRecordValue? = null

  // LiveData backing properties
  private val bpLiveDataLazy = kotlin.lazy { MutableLiveData<BloodPressureModel>() }
  val bloodPressureLiveData: MutableLiveData<BloodPressureModel>
    get() = bpLiveDataLazy.value

  private val healthLiveDataLazy = kotlin.lazy { MutableLiveData<HealthData>() }
  val healthDataLiveData: MutableLiveData<HealthData>
    get() = healthLiveDataLazy.value

  private val spO2LiveDataLazy = kotlin.lazy { MutableLiveData<SpO2Model>() }
  val spO2LiveData: MutableLiveData<SpO2Model>
    get() = spO2LiveDataLazy.value

  private val temperatureLiveDataLazy = kotlin.lazy { MutableLiveData<TemperatureModel>() }
  val temperatureLiveData: MutableLiveData<TemperatureModel>
    get() = temperatureLiveDataLazy.value

  // Seeded with the last stored blood pressure reading, if any
  private val bpHistoryLiveDataLazy = kotlin.lazy {
    val liveData = MutableLiveData<BloodPressureModel>()
    val lastBp = SettingsStore.getLastBpData()
    if (!TextUtils.isEmpty(lastBp)) {
      liveData.value = gson.fromJson(lastBp, BloodPressureModel::class.java)
    }
    liveData
  }
  val bpHistory: MutableLiveData<BloodPressureModel>
    get() = bpHistoryLiveDataLazy.value

  // Heart rates collected while a blood pressure sync is running
  @Volatile private var heartRates: ArrayList<Int> = ArrayList()

  fun clearTemperatureLiveData() {
    temperatureLiveDataLazy.value.value = null
  }

  /**
   * Must run on the main thread, because it sets LiveData values directly.
   */
  fun submitHealthData(healthData: HealthData) {
    // Heart rates are gathered before the throttle check, so even readings that are dropped still
    // count toward the blood pressure average.
    if (syncing && healthData.HR != null) {
      heartRates.add(healthData.HR!!)
    }
    // The gap is measured from the last stored record, not the last one received. With stored time
    // 10000, a record at 13000 is dropped and one at 15000 is stored. The first record is always
    // stored.
    if (latestHealthData != null && healthData.recordTime!! - latestHealthData!!.recordTime!! < 5000L) {
      // Throttled: less than 5 seconds since the last stored record
    } else {
      latestHealthData = healthData
      SettingsStore.saveHealthData(gson.toJson(healthData))
      SettingsStore.setEcgDataTime(healthData.recordTime!!)
      healthLiveDataLazy.value.value = latestHealthData
    }
  }

  val deviceInfoValue: DeviceInfoRecordValue
    get() {
      if (deviceInfoValueField == null) {
        deviceInfoValueField = DeviceInfoRecordValue()
      }
      return deviceInfoValueField!!
    }

  var bpDeviceInfo: DeviceInfoRecordValue
    get() {
      if (bpDeviceInfoField == null) {
        bpDeviceInfoField = DeviceInfoRecordValue()
      }
      return bpDeviceInfoField!!
    }
    set(value) {
      bpDeviceInfoField = value
    }

  var tempDeviceInfo: DeviceInfoRecordValue
    get() {
      if (tempDeviceInfoField == null) {
        tempDeviceInfoField = DeviceInfoRecordValue()
      }
      return tempDeviceInfoField!!
    }
    set(value) {
      tempDeviceInfoField = value
    }

  fun showSyncErrorDialog(context: Context, errorCode: Int) {
    AlertDialog.Builder(context)
        .setTitle(ResourceIds.title_sync_failed)
        .setMessage(context.getString(ResourceIds.prompt_sync_failed_code, errorCode))
        .setPositiveButton(ResourceIds.double_check_again) { _, _ -> startBpSync(context) }
        .setNegativeButton(ResourceIds.action_cancel, null)
        .show()
  }

  /**
   * Needs an account with both systolic and diastolic values, otherwise it opens the tutorial, and
   * it needs the lead to be on. Only then does it set syncing and clear the old heart rates.
   */
  fun startBpSync(context: Context) {
    val manager = ClientBLEManager.getInstance(context)
    val device: DeviceModel = manager.deviceFlow.value!!
    val account: Account? = UserManager.loadAccount(context)

    if (account == null || account.diastolic == null || account.systolic == null) {
      context.startActivity(BPRecordTutorialsActivity.createIntent(context))
      return
    }
    if (!device.leadOn) {
      Toast.makeText(context, ResourceIds.err_lead_off_sync, Toast.LENGTH_SHORT).show()
      return
    }

    syncing = true
    heartRates.clear()
    val dialog = ProgressDialog(context)
    dialog.setCancelable(false)
    // A max of 60 sets the scale for the values that onProgress passes on.
    dialog.max = 60
    dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
    dialog.setCanceledOnTouchOutside(false)
    dialog.setMessage(context.getString(ResourceIds.syncing_bp_prompt))
    // Either way the dialog closes, syncing ends, so heart rates stop being collected.
    dialog.setOnDismissListener { syncing = false }
    dialog.setOnCancelListener { syncing = false }
    dialog.show()

    manager.startBpMeasure(object : BloodPressureManager.BpCallback {
      override fun onProgress(progress: Int) {
        GlobalScope.launch(Dispatchers.Main) { dialog.progress = progress }
      }

      override fun onFailure(errorCode: Int) {
        GlobalScope.launch(Dispatchers.Main) {
          syncing = false
          if (dialog.isShowing) {
            dialog.dismiss()
          }
          // Codes 1 and 5 open the tutorial. Codes 0 and 1000 show the error dialog with a
          // negative code, whose retry button restarts the sync. Codes 2 to 4, and any code not
          // listed, do nothing beyond closing the dialog.
          when (errorCode) {
            0 -> showSyncErrorDialog(context, -1)
            1 -> context.startActivity(BPRecordTutorialsActivity.createIntent(context))
            2, 3, 4 -> {}
            5 -> context.startActivity(BPRecordTutorialsActivity.createIntent(context))
            1000 -> showSyncErrorDialog(context, -1000)
          }
        }
      }

      override fun onResult(result: BloodPressureModel?) {
        GlobalScope.launch(Dispatchers.Main) {
          // Only a non-null result ends the sync and closes the dialog.
          if (result != null) {
            syncing = false
            if (dialog.isShowing) {
              dialog.dismiss()
            }
            submitBloodPressure(context, result)
          }
        }
      }
    })
  }

  /**
   * Returns without effect if either value is null, and shows error -2 if either one is negative.
   */
  fun submitBloodPressure(context: Context, result: BloodPressureModel) {
    val systolic = result.systolic ?: return
    val diastolic = result.diastolic ?: return
    if (systolic < 0) {
      showSyncErrorDialog(context, -2)
    } else if (diastolic < 0) {
      showSyncErrorDialog(context, -2)
    } else {
      // Integer division rounds down: heart rates 70 and 71 give 141 / 2 = 70. With no heart rates
      // collected, hr is set to null.
      var avgHr: Int? = null
      if (heartRates.isNotEmpty()) {
        var total = 0
        for (hr in heartRates) total += hr
        avgHr = total / heartRates.size
      }
      result.hr = avgHr
      persistBloodPressure(result)
    }
  }

  fun persistBloodPressure(result: BloodPressureModel) {
    SettingsStore.saveBpData(gson.toJson(result))
    bpHistoryLiveDataLazy.value.value = result
  }

  fun submitSpO2(data: SpO2Model) {
    latestSpO2 = data
    SettingsStore.saveSpO2Data(gson.toJson(data))
    spO2LiveDataLazy.value.value = latestSpO2
  }

  /**
   * Keeps the previous reading's temperatureType on the new one. Only the record time is saved,
   * not the reading itself.
   */
  fun submitTemperature(data: TemperatureModel) {
    val last = latestTemperature
    if (last != null) {
      data.temperatureType = last.temperatureType
    }
    latestTemperature = data
    SettingsStore.setLastTempDataTime(data.recordTime)
    temperatureLiveDataLazy.value.value = latestTemperature
  }

  companion object {
    /**
     * Kept in the companion, so the dialog listeners, the callbacks and setSyncing all share one
     * flag.
     */
    @Volatile private var syncing = false

    @Volatile private var instance: VitalsManager? = null

    @kotlin.jvm.Synchronized
    fun getInstance(context: Context): VitalsManager {
      if (instance == null) {
        kotlin.synchronized(VitalsManager::class.java) {
          if (instance == null) {
            instance = VitalsManager(context.applicationContext)
          }
        }
      }
      return instance!!
    }

    fun setSyncing(syncing: Boolean) { VitalsManager.syncing = syncing }
  }
}
