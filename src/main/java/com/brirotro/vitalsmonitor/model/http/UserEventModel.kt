package com.brirotro.vitalsmonitor.model.http

class UserEventModel {
    /**
     * sensorId : qqqqqq222
     * recordTime : 1655173966000
     * subtype : TEST_BEGIN
     * subtype : TEST_END
     * start : QW
     * end : QE
     * description : ASD
     * timezone : +8:00
     * subjectId : android
     * extension : null
     */
    var sensorId: String? = null
    /**
     * Held as a String even though the sample above shows epoch milliseconds.
     */
    var recordTime: String? = null
    var subtype: String? = null
    var start: String? = null
    var end: String? = null
    var description: String? = null
    var timezone: String? = null
    var subjectId: String? = null
    /**
     * Typed Any? so a payload of any shape, or null, fits.
     */
    var extension: Any? = null

}
