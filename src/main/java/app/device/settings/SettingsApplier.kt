/*
 * Applies a settings model fetched for an account to the app's local stores and to the BLE client.
 * applyAllSettings runs the steps in a fixed order: host URLs and version check, appearance,
 * device settings, the account, the update time, slot sync and WebSocket settings. The entry
 * points applyAndInitialize and applyWithRefresh add refreshServices, which pushes the stored
 * flags and the saved account's upload choices to ClientBLEManager. The step-count and healthcare
 * mode overrides are applied the same way in both applyDeviceSettings and saveAccount.
 */
package app.device.settings

import android.content.Context
import android.text.TextUtils
import android.util.Log
import app.ble.client.ClientBLEManager
import calibration.CalibrationStore
import com.brirotro.sdk.utils.GSON
import com.brirotro.vitalsmonitor.model.Account
import com.brirotro.vitalsmonitor.model.VivalinkSettingsModel
import app.bp.DeviceMode
import app.settings.AppInfoStore
import app.settings.AppearanceStore
import app.settings.SettingsStore
import app.connection.UserManager
import app.bp.AppUtils2
import util.TimeUtils

object SettingsApplier {

    private fun applyUrlsAndVersion(context: Context, model: VivalinkSettingsModel) {
        // 1. 更新 Host
        model.baseUrl?.let {
            var target = it
            if (!it.startsWith("https")) {
                target = "https://" + it
                if (!target.endsWith("/")) {
                    target += "/"
                }
            }
            AppInfoStore.httpHostBase = target
        }
        model.wsUrl?.let {
            var target = it
            if (!it.startsWith("wss:")) {
                target = "wss://" + target
                if (!target.endsWith("/")) {
                    target += "/"
                }
            }
            AppInfoStore.wsHostBase = target
        }

        model.appVer?.let {
            if (it.isNotEmpty()) {
                var currentVersion = AppUtils2.getAppVersionName()
                if(currentVersion.split(".").size >= 3) {
                    val major = currentVersion.split(".")[0]
                    val minor = currentVersion.split(".")[1]
                    val patch = currentVersion.split(".")[2]
                    currentVersion = major + "." + minor + "." + patch
                }
                // appVer is matched as a substring, so one string such as "2.5.0,2.5.1" can cover
                // several versions. When the current version is absent the ready flag is set, and
                // it is never cleared here.
                if (!it.contains(currentVersion)) {
                    SettingsStore.setReadyFlag(true)
                }
            }
        }

        model.garminServerName?.let {
            AppInfoStore.garminName = it
        }
    }

    /**
     * Apply device settings
     */
    private fun applyDeviceSettings(context: Context, settings: VivalinkSettingsModel.SettingsModel?) {
        if (settings != null) {
            // Healthcare is checked last, so when both overrides apply the mode ends as SEVEN.
            var mode = settings.mode
            if (AppInfoStore.isStepCountMode) {
                mode = DeviceMode.FIVE.ordinal
            }
            if (AppearanceStore.isHealthcare) {
                mode = DeviceMode.SEVEN.ordinal
            }

            val melrevex = settings.melrevex
            AppInfoStore.melrevexMode = false
            if(melrevex!=0)
                AppInfoStore.melrevexMode = true

            // Missing values fall back to defaults: symptom 1, and -1 for both target frequencies
            // and EEAlgo.
            var symptom = settings.symptom
            if(symptom==null)
                symptom = 1
            AppInfoStore.symptomMode = symptom
            var accTarget = settings.accTargetFrequency
            if (accTarget == null)
                accTarget = -1
            CalibrationStore.setAccTargetFrequency(accTarget)
            var ecgTarget = settings.ecgTargetFrequency
            if (ecgTarget == null)
                ecgTarget = -1
            CalibrationStore.setEcgTargetFrequency(ecgTarget)
            CalibrationStore.setFbOpen(settings.EEAlgo ?: -1)
            // 保存SpO2脉搏波开关和导联检测
            if (settings.spo2 == null) {
                SettingsStore.setSpO2PulseWaveEnabled(false)
                SettingsStore.setSpO2ChannelCheckEnabled(true)
            } else {
                SettingsStore.setSpO2ChannelCheckEnabled(true)
                // When pulsewaveEnable is absent, the previously stored pulse-wave flag is kept;
                // channel check stays on unless channelCheck is exactly 0.
                if(settings.spo2?.pulsewaveEnable != null) {
                    SettingsStore.setSpO2PulseWaveEnabled(settings.spo2?.pulsewaveEnable!! == 1)
                }

                if(settings.spo2?.channelCheck != null && settings.spo2?.channelCheck!! == 0) {
                    SettingsStore.setSpO2ChannelCheckEnabled(false)
                }
            }
            // Pushes the flags just stored to the BLE client right away, not only on
            // refreshServices.
            updateSpO2Pulsewave(context);
            SettingsStore.setProfileDisplay(false)
            // DCT stores its login settings as JSON and leaves auto-start untouched. Every other
            // mode clears auto-start, and it is set again only for FOUR with melrevex 0.
            if (mode == DeviceMode.DCT.ordinal) {
                settings.dctModeSettings?.let {
                    val json = GSON.toJson(it)
                    SettingsStore.saveDctLoginSettings(json)
                }
            } else {
                SettingsStore.setFourModeAutoStart(false)
                if (mode == DeviceMode.FOUR.ordinal) {
                    // Need Auto Start
                    if (melrevex == 0) {
                        SettingsStore.setFourModeAutoStart(true)
                    }
                }
            }

            // Subject ID choice type: 0 = none, 1 = regex, 2 = validation
            SettingsStore.setSubjectIdChoiceType(0)
            settings.subjectIdReg?.let {
                SettingsStore.setSubjectIdChoiceType(1)
                // An empty regex or message leaves any earlier stored value in place, while the
                // choice type is still set to 1.
                if (!TextUtils.isEmpty(it.regularexpression)) {
                    SettingsStore.saveSubjectIdRegex(it.regularexpression)
                }
                if (!it.errorPromptMsg.isNullOrEmpty()) {
                    SettingsStore.saveSubjectIdErrorMsg(it.errorPromptMsg!!)
                }
            } ?: run {
                // Version 2 alone is not enough: with no subjectIdValidation the inner let is
                // skipped and the type stays 0.
                if (settings.idValidationVersion == 2 || settings.subjectIdValidation != null) {
                    settings.subjectIdValidation?.let {
                        SettingsStore.setSubjectIdChoiceType(2)
                        SettingsStore.setCurrentSubjectIdDelimiter(it.delimiter ?: "-")
                        SettingsStore.saveSubjectIdValidation(it)
                        // The last-used validation and delimiter are stored only the first time,
                        // so later syncs do not overwrite them.
                        if (SettingsStore.getLastSubjectIdValidation() == null) {
                            SettingsStore.saveLastSubjectIdValidation(it)
                            SettingsStore.setLastSubjectIdDelimiter(settings.subjectIdValidation?.delimiter ?: "-")
                        }
                    }
                }
            }
            SettingsStore.setVideoChatSettings(settings.testWeb)
            SettingsStore.saveHolterSettings(settings.holter)
            SettingsStore.saveAutoReconnect(settings.autoReconnect)
        }
    }

    private fun saveAccount(context: Context, account: Account, settings: VivalinkSettingsModel.SettingsModel?) {
        // A timestamp id, replaced by "0" below when melrevex is non-zero.
        account.accountId = TimeUtils.now().toString()

        // With no settings the account gets mode ONE, subject to the same step-count and
        // healthcare overrides.
        if (settings == null) {// default
            account.mode = DeviceMode.ONE
            if (AppInfoStore.isStepCountMode)
                account.mode = DeviceMode.FIVE;
            if (AppearanceStore.isHealthcare)
                account.mode = DeviceMode.SEVEN;
            SettingsStore.setAppMode(context, account.mode)
        } else {
            var mode = settings.mode
            if (AppInfoStore.isStepCountMode) {
                mode = DeviceMode.FIVE.ordinal
            }
            if (AppearanceStore.isHealthcare) {
                mode = DeviceMode.SEVEN.ordinal
            }

            // A non-zero melrevex switches the account to user-name login with a fixed password
            // and account id "0".
            if (settings.melrevex != 0) {
                account.password = "PASSWORD_PLACEHOLDER"
                account.accountId = "0"
                account.loginType = Account.LoginType.UserName
                account.organizationName = account.organizationName
                account.userName = account.userName
            }

            // Kept on the account; refreshServices later reads it to choose the BLE send mode.
            account.fastSend = settings.fastSend
            account.mode = DeviceMode.fromValue(mode)
            // An account with no organization name never matches. A match, ignoring case,
            // forces app mode THREE but leaves account.mode as computed.
            val organizationName = account.organizationName
            if (organizationName.equals("UCSF-AF", ignoreCase = true)) {
                SettingsStore.setAppMode(context, DeviceMode.THREE);
            } else {
                SettingsStore.setAppMode(context, account.mode);
            }

            // DCT sets the app mode last, overriding both setAppMode calls above.
            if (mode == DeviceMode.DCT.ordinal) {
                account.organizationName = account.organizationName
                account.userName = account.userName
                account.loginType = Account.LoginType.UserName
                SettingsStore.setAppMode(context, DeviceMode.DCT)
            }
        }

        // Saved in both branches, after the mode and login fields are final.
        UserManager.getInstance(context).saveAccount(account)
    }

    fun applyLoginSettings(context: Context, account: Account, data: VivalinkSettingsModel) {
        applyAllSettings(context, account, data)
    }

    fun applyAllSettings(context: Context, account: Account, data: VivalinkSettingsModel) {
        // Order matters: saveAppearance comes before the steps that read AppearanceStore,
        // including syncSlots, which builds slots from its setup fields.
        applyUrlsAndVersion(context, data)
        AppearanceStore.saveAppearance(data.appearance)
        applyDeviceSettings(context, data.settings)
        saveAccount(context, account, data.settings)

        // Recorded after the settings and the account are saved, whatever their content.
        SettingsStore.saveUpdateSettingsTime(System.currentTimeMillis())

        DeviceSlotRegistry.syncSlots()

        val webSocketSettings = data.settings?.webSocket
        SettingsStore.saveWebSocketSettings(webSocketSettings)
    }

    fun applyAndInitialize(context: Context, account: Account, data: VivalinkSettingsModel) {
        applyLoginSettings(context, account, data)
        // Must follow the apply step, so the BLE client is given the account that was just saved.
        refreshServices(context)
    }

    fun applyWithRefresh(context: Context, account: Account, data: VivalinkSettingsModel) {
        applyAndInitialize(context, account, data)
    }

    fun refreshServices(context: Context) {
        // Every call here uses the application context rather than the context passed in.
        ClientBLEManager.getInstance(context.applicationContext).refreshDeviceStates()
        val account = UserManager.loadAccount(context.applicationContext)
        if (account != null) {
            // Saving and uploading follow the data-upload switch; fastSend only chooses real-time or batched.
            ClientBLEManager.getInstance(context.applicationContext).setAllowDataUpload(SettingsStore.isAllowDataUpload())
            // Any non-zero value, not only 1, turns fast send on.
            if (account.fastSend != 0) {
                ClientBLEManager.getInstance(context.applicationContext)
                    .setFastSend(true)
            } else {
                ClientBLEManager.getInstance(context.applicationContext)
                    .setFastSend(false)
            }
        }
        // SpO2 and Holter settings are pushed even when no account is saved.
        updateSpO2Pulsewave(context.applicationContext)
        ClientBLEManager.getInstance(context.applicationContext)
            .setHolterSummaryMinLimit(SettingsStore.getHolterSummaryMinLimit())
    }

    // 更新SpO2脉搏波和导联检测设置
    fun updateSpO2Pulsewave(context: Context) {
        val enable = SettingsStore.isSpO2PulseWaveEnabled
        val channelCheck = SettingsStore.isSpO2ChannelCheckEnabled
        // Logged at error level on every call; this runs from both applyDeviceSettings and
        // refreshServices.
        Log.e("ConfigHelper", "updateSpO2PulsewaveEnable enable = " + enable + ", channelCheck=" + channelCheck)
        ClientBLEManager.getInstance(context)
            .setSpO2PulseWave(enable, channelCheck)
    }

}
