/*
 * Mutable row built from five required constructor values, none nullable or defaulted.
 */
package com.brirotro.vitalsmonitor.model.http.dct

class DCTStatisticsListModel(
    var isSurvey: Boolean,
    var name: String,
    var progress: Int,
    var sum: Int,
    var text: String
) {
}
