/*
 * Generic holder whose data field carries a payload of type T, with every field nullable.
 */
package com.brirotro.vitalsmonitor.model.http

class MelreVexResponseModel<T> {
    public var code:Int?=null
    public var msg:String?=null
    public var data:T?=null
    public var serverTime:Long?=null
}
