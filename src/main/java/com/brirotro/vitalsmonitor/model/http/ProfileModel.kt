/*
 * Plain profile holder with no nullable fields. The strings start empty, and the numeric fields
 * start at -1, with weight and height as -1f.
 */
package com.brirotro.vitalsmonitor.model.http

class ProfileModel {
    public var firstName: String = ""
    public var lastName: String = ""
    public var gender: Int = -1
    public var weight: Float = -1f
    public var height: Float = -1f
    public var phoneNo: String = ""
    public var birthDate: String = ""
    public var job: String = ""
    public var location: String = ""
    public var timeZoneOffset: Int = -1
}
