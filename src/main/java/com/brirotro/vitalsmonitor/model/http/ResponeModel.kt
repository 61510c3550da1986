/*
 * Open base class with a nullable message and code that subclasses inherit.
 */
package com.brirotro.vitalsmonitor.model.http

open class ResponeModel {
    var message: String? = null
    var code: Int? = null
}
