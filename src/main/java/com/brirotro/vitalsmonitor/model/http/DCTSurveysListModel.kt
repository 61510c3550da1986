/*
 * Pairs a nullable list of DCTSurveysModel entries with a nullable DCTSurveySettingsModel.
 */
package com.brirotro.vitalsmonitor.model.http

import com.brirotro.vitalsmonitor.model.http.dct.DCTSurveySettingsModel

class DCTSurveysListModel {
    var surveys: ArrayList<DCTSurveysModel>? = null
    var appSettings: DCTSurveySettingsModel? = null
}
