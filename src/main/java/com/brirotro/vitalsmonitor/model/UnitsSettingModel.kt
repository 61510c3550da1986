/*
 * Holds a type, title and value as mutable strings, and its companion keeps four fixed category
 * keys.
 */
package com.brirotro.vitalsmonitor.model

class UnitsSettingModel(var type:String,var title:String,var value:String) {
    companion object {
        val TEMPERATURE = "temperature"
        val HEIGHT = "height"
        val WEIGHT = "weight"
        val TIME = "time"
    }
}
