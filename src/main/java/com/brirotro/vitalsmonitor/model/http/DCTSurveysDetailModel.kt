/*
 * Holds two nullable strings and a nullable flag that defaults to true.
 */
package com.brirotro.vitalsmonitor.model.http

class DCTSurveysDetailModel {
    var distributionId: String? = null
    var link: String? = null
    var portrait: Boolean? = true
}
