/*
 * Carries a patient's profile, plus a project id and a list of scale field names, as a plain
 * Serializable object with no database mapping. Every property starts as null.
 */
package com.brirotro.vitalsmonitor.model

import java.io.Serializable

class PatientModel: Serializable {
    var subjectId: String? = null
    var projectId: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var phoneNo: String? = null
    var weight: Float? = null
    var weightUnit: Int? = null
    var heightCM: Int? = null
    var heightFeet: Int? = null
    var heightInches: Int? = null
    var heightUnit: Int? = null
    var birthDate: String? = null
    var gender: Int? = null
    var timeZoneOffset: Int? = null
    var location: String? = null
    var job: String? = null
    var scaleFields: ArrayList<String>? = null
}
