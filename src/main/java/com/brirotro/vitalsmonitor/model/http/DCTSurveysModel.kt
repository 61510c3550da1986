/*
 * Plain holder of survey fields, almost all nullable. The two exceptions are order and
 * lastFinishTime, which cannot be null and start at -1. dailyAvailableFreq starts at 1 but still
 * accepts null.
 */
package com.brirotro.vitalsmonitor.model.http

import com.brirotro.vitalsmonitor.model.http.dct.DCTLLSModel

class DCTSurveysModel {
    var id: String? = null
    var customized: String? = null
    var customizedConfig: DCTLLSModel? = null
    var notificationThreshold: Int? = null
    var notificationCheckTime: Long? = null
    var notificationCheckWindowStart: Long? = null
    var notificationCheckWindowEnd: Long? = null
    var values: DCTSurveysValueModel? = null
    var portrait: Boolean? = null
    var available: Boolean? = null
    var statistical: Boolean? = null
    var order:Int=-1
    var lastFinishTime:Long=-1
    var dailyAvailableFreq: Int? = 1
}
