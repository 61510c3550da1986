/*
 * Pairs a value shown in a list with a separate alert value.
 */
package com.brirotro.vitalsmonitor.model

class SelectInfo {
    var showValue:String? = null
    var alertValue:String? = null
}
