/*
 * Holds a whitelist check result, which is false until assigned.
 */
package com.brirotro.vitalsmonitor.model.http.insure

class InsureWhiteListCheckModel {


    var isInWhitelist: Boolean = false
}
