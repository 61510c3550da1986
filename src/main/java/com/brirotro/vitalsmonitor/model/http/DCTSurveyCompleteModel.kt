/*
 * Holds one integer counter that starts at 9999 until assigned.
 */
package com.brirotro.vitalsmonitor.model.http

class DCTSurveyCompleteModel {
    var availableFreqToday: Int = 9999
}
