/*
 * Receives the result of a battery read started by TimeCycleBPManager's timer, logs any error, and
 * forwards the map, even a null one, to the shared delegate.
 */
package com.brirotro.vitalsmonitor.device.server

import com.brirotro.sdk.Callback
import com.brirotro.vitalsmonitor.log.Logger

class BatteryCallback : Callback {

    override fun onError(errcode: Int, errmsg: String?) {
        Logger.d("BP_TimeCycle", "BP自动轮训检测：获取电量错误 errcode=$errcode errmsg=$errmsg")
    }

    override fun onComplete(map: Map<String, Any>?) {
        Logger.d("BP_TimeCycle", "BP自动轮训检测：获取电量成功 battery=$map")
        TimeCycleBPManager.delegate?.onBatteryResult(map)
    }
}
