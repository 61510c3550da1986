/*
 * Drives a VDICommonBleReader as a ScanControl, logging process and thread ids on each start and
 * stop.
 */
package devicescan

import com.brirotro.vdireader.VDICommonBleReader
import com.brirotro.vitalsmonitor.log.Logger
import vitals.device.ScanControl

class CommonBleScanner(private var mBleReader: VDICommonBleReader) : ScanControl {
    override fun startScan() {
        Logger.d(
            "DeviceOperate200",
            "111 startScan pid=${android.os.Process.myPid()} tid=${android.os.Process.myTid()} tid2=${Thread.currentThread().id}"
        )
        // Order is check, purge, then discover; stopScan only stops discovery and leaves the list
        // as it is.
        mBleReader.checkBle()
        mBleReader.purgePDList()
        mBleReader.startDeviceDiscovery()
    }

    override fun stopScan() {
        Logger.d(
            "DeviceOperate200",
            "111 stopScan pid=${android.os.Process.myPid()} tid=${android.os.Process.myTid()} tid2=${Thread.currentThread().id}"
        )
        mBleReader.stopDeviceDiscovery()
    }
}
