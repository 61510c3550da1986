/*
 * Patient-screen contract that takes the name, age and gender sign as display strings, plus a
 * DeviceModel.
 */
package app.vitals.view

import com.brirotro.vitalsmonitor.model.DeviceModel

interface PatientView : BaseView2 {

    fun showPatientName(patientName: String)

    fun showAge(age: String)

    fun showGender(genderSign: String)

    fun showDevice(deviceModel: DeviceModel)
}
