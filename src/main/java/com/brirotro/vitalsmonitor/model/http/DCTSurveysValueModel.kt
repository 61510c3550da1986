/*
 * Keeps name, iconUrl and notificationContentList nullable, while the other two strings are
 * non-null and start empty.
 */
package com.brirotro.vitalsmonitor.model.http

class DCTSurveysValueModel {
    var name: String? = null
    var iconUrl: String? = null
    var notificationContentList: List<String>? = null
    var notificationContent: String = ""
    var notificationConfirmButtonLabel: String = ""

}
