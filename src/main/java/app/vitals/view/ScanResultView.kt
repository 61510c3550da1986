/*
 * Scan-results contract in which devices arrive one per call between the scan-start and scan-end
 * notices; getScanner may return null.
 */
package app.vitals.view

import app.devices.DeviceModelType
import com.brirotro.vitalsmonitor.model.DeviceModel

interface ScanResultView : BaseView {

    fun showDevice(device: DeviceModel)

    fun showScanStart()

    fun showScanEnd()

    fun stopScan()

    fun getScanner(): DeviceModelType?

}
