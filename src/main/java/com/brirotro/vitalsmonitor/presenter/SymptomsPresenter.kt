/*
 * Symptom presenter that also keeps the "data" int and "deviceName" string from its launch
 * arguments.
 */
package com.brirotro.vitalsmonitor.presenter

import android.os.Bundle
import app.base2.BaseActivity

class SymptomsPresenter(private val activity: BaseActivity) : SymptomPresenter(activity) {
    private var dataValue: Int? = null
    private var deviceName: String = ""
    companion object {}

    override fun restoreArguments(args: Bundle) {
        // getInt returns 0 when "data" is absent, so dataValue is never null after this runs.
        dataValue = args.getInt("data")
        deviceName = args.getString("deviceName", "")
    }
}
