/*
 * Mutable report record holding an id, a device name and times, which default to zero or empty.
 */
package com.brirotro.vitalsmonitor.model

class InsureMonitorDataModel {
    var reportId: Long = 0
    var deviceName: String = ""
    var startTime: Long = 0
    var durationTime: Long = 0
    var endTime: Long = 0
}
