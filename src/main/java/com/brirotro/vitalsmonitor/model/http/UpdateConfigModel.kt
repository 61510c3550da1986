/*
 * Mutable holder for notificationTime and treatment; both start at -1 until assigned.
 */
package com.brirotro.vitalsmonitor.model.http

class UpdateConfigModel {
    var notificationTime: Int = -1
    var treatment: Int = -1
}
