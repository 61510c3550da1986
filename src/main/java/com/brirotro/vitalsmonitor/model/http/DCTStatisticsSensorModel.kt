/*
 * Holds an active-minutes count that starts at 1 and an optional string-to-integer map.
 */
package com.brirotro.vitalsmonitor.model.http

class DCTStatisticsSensorModel {
    public var activeMinutes: Int = 1

    public var upload: HashMap<String,Int>? = null
}
