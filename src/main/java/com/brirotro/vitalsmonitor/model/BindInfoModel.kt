/*
 * Plain holder for a nullable deviceId and kitId, both null until assigned.
 */
package com.brirotro.vitalsmonitor.model

class BindInfoModel {
    var deviceId : String ? = null
    var kitId : Int ? = null
}
