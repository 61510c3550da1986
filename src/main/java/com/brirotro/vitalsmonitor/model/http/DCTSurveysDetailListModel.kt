/*
 * Wraps a nullable array of DCTSurveysDetailModel entries, which is null until assigned.
 */
package com.brirotro.vitalsmonitor.model.http

class DCTSurveysDetailListModel {
    var surveys: Array<DCTSurveysDetailModel>? = null
}
