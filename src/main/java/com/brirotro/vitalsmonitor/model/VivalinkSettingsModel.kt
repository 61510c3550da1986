package com.brirotro.vitalsmonitor.model

import app.bp.DeviceMode
import com.brirotro.vitalsmonitor.model.http.dct.DCTLoginSettingsModel

/**
 * Every property is mutable and has a default, mostly null, so an instance can be created empty
 * and filled in field by field.
 */
class VivalinkSettingsModel {
    /**
     * app ver
     */
    var appVer: String? = null

    var appName: String? = null

    var tenantName: String? = null
    var wsUrl: String? = null
    var baseUrl: String? = null
    var garminServerName: String? = null

    var appearance: AppearanceModel? = null

    class AppearanceModel {
        var healthcare: Boolean? = null
        /**
         * Profile and device setup entries both use FieldModel, not ProfileModel.
         */
        var profile: List<FieldModel>? = null
        var deviceSetUp: List<FieldModel>? = null
    }

    /**
     * Same shape as FieldModel, but field defaults to an empty string instead of null.
     */
    class ProfileModel {
        //Subject ID Gender DOB Height Weight email address
        //patient details allergyInfo, immune system condition/ family history
        var field = ""
        var required = false // if required put in bold as "*"
    }


    class FieldModel {
        //Subject ID Gender DOB Height Weight email address
        //patient details allergyInfo, immune system condition/ family history
        var field: String? = null
        var required = false // if required put in bold as "*"
    }

    var settings: SettingsModel? = null

    class SettingsModel {
        /**
         * 1. Basic no trend(default)
         * 2. Basic with trend
         * 3. Holter ver 1 (manual subject ID input)
         * 4. Holter ver 2 (selection from a predefined list)
         */
        var mode: Int = DeviceMode.ONE.ordinal
        var dctModeSettings: DCTLoginSettingsModel? = null
        var webSocket: WebSocketSettings? = null

        /**
         * holter 0:
         * always show confirm dialog, show error and retry when holter number is not found.
         * holter 1:
         * do not show confirm dialog, to check holter number and retry when holter number is not
         * found.
         * holter 2:
         * do not show confirm dialog, do not check holter number validation
         */
        var holter: HolterSettings? = null

        /**
         * is auto reconnect enable
         */
        var autoReconnect: AutoReconnect? = null
        var testWeb: Int? = null

        /**
         * do we need some certificate after login
         */
        var kitRequired: Int = 0

        /**
         * check each subject id, ecg and acc , for one or channel ,
         * not separate ecg and acc channel
         */
        var idValidationVersion: Int = 0
        var subjectIdValidation: SubjectIdValidation? = null

        /**
         * fast send ecg, do not need request ecg packages in synchronization, default false
         */
        var fastSend: Int = 0

        /**
         * fill subject ID
         */
        var subjectIdReg: SubjectIdReg? = null

        /**
         * user config setting in automation test
         * split by "|"
         * nIseHospitalId|subjectId|deviceId|workId
         */
        var userSettings: String? = null
        var melrevex = 0
        var spo2: SpO2Model? = null
        /**
         * Unlike most nullable settings here, symptom defaults to 1 rather than null.
         */
        var symptom: Int? = 1

        /**
         * when connect a device, set a target frequency, write a build config file, e.g write value
         * 52, read value is 50.
         *
         * -1 do not set a frequency
         */
        var accTargetFrequency: Int? = -1
        /**
         * Same convention as accTargetFrequency: -1 means no frequency is set.
         */
        var ecgTargetFrequency: Int? = -1

        /**
         * 1 means index 1, but real algo id is 5.
         * -1 means none, and 0 means algo id 0
         */
        var EEAlgo: Int? = -1

        /**
         * 1 means melrevex view setting
         * 0 means default view setting
         * -1 means hide face scan menu
         *
         * only for development debug
         */
        var fifthEyeAlgoProfile: Int = -1
    }

    class HolterSettings {
        // 1: show confirm dialog
        // 0: do not show confirm dialog
        // -1: do not check subject id
        var confirmSubjectId: Int = 0
        var dataSummaryInfo: Int = 0
        /**
         * Defaults to 15 * 60 = 900.
         */
        var dataSummaryMinLimit: Int = 15 * 60
    }


    class SpO2Model {
        /**
         * Both are nullable Ints with non-null defaults: 1 for channelCheck, 0 for
         * pulsewaveEnable.
         */
        var channelCheck: Int? = 1
        var pulsewaveEnable: Int? = 0
    }


    class AutoReconnect {
        var ecg: Int = 0
    }


    class WebSocketSettings {
        /**
         * Both stay null until assigned; no default value is applied here.
         */
        var reconnect: Int? = null
        var heartbeat: Int? = null
    }

}
