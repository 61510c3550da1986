/*
 * Mutable settings holder; the four strings start empty and calibration starts at 15.
 */
package com.brirotro.vitalsmonitor.model.http.dct

class DCTSurveySettingsModel {
    var supportTime: String = ""
    var supportPhone: String = ""
    var title: String = ""
    var iconUrl: String = ""
    var calibration: Int = 15
}
