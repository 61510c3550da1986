/*
 * Plain holder for a last correct value with its timestamp plus three validation values, all
 * untyped and nullable except the Long time.
 */
package com.brirotro.vitalsmonitor.model

class DeviceInfoRecordValue {
    var lastValue : Any ? = null         //正确值
    var lastValueOne : Any ? = null    //校验的第一个错误值
    var lastValueTwo : Any ? = null    //校验的第二个错误值
    var lastValueThree : Any ? = null  //校验的第三个值
    var lastTime : Long ? = null        //最近的正确值的时间戳
}
