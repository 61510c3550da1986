/*
 * Holds one symptom entry as mutable properties, each nullable and null until set, except
 * isSeclet, which starts false.
 */
package com.brirotro.vitalsmonitor.model

class SymptomModel {
    var symptomImgId: Int? = null
    var symptomDisplayName: String? = null
    var symptomUploadName: String? = null
    var collectTime: Long? = null
    var duration: Int? = null
    var notes: String? = null
    var severity: String? = null
    var isSeclet = false
    var currentTime: Long? = null
    var deviceName: String? = null
}
