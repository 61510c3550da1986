/*
 * Wraps device commands of the vital-signs SDK behind one app-wide object. Each public method
 * builds a CommandRequest with a command type, optional params and a timeout. It wraps the
 * caller's optional Callback in one that logs each stage and then forwards it, and hands the pair
 * to one of two private runners: execute goes through the VitalClient singleton, and
 * executeEngineer builds an engineer command for DeviceCommandHelper. Most wrappers pass result
 * data through as received, but stopSampling and eraseFlash reshape it. setSpO2Parameters takes no
 * callback and records the applied values on the device's extras instead.
 */
package aldano

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.brirotro.sdk.Callback
import com.brirotro.sdk.CommandRequest
import com.brirotro.sdk.VitalClient
import com.brirotro.sdk.base.DeviceCommandHelper
import com.brirotro.sdk.command.base.CommandAllType
import com.brirotro.sdk.command.base.CommandType
import com.brirotro.sdk.engineer.command.base.CommandEngineerType
import com.brirotro.sdk.model.Device
import com.brirotro.vitalsmonitor.log.Logger

/**
 * Only the companion's getInstance can construct it, so one instance is shared by all callers. The
 * stored context is always the application context taken from the first caller.
 */
class PatchCommander private constructor(private val context: Context) {

    companion object {
        /**
         * The lint suppression covers holding a Context in a static field. This field only ever
         * receives an instance built from ctx.applicationContext, never the caller's own Context.
         */
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: PatchCommander? = null

        @Synchronized
        fun getInstance(ctx: Context): PatchCommander {
            if (instance == null) {
                synchronized(PatchCommander::class.java) {
                    if (instance == null) {
                        instance =
                                PatchCommander(ctx.applicationContext)
                    }
                }
            }
            // Non-null here because the branch above assigns it whenever it was null.
            return instance!!
        }
    }

    /**
     * Used only to turn result maps into JSON for the log lines; request building never touches
     * it.
     */
    private val gson: Gson = Gson()

    /**
     * Asks the patch for its status with an 8000 ms timeout. The wrapper logs each stage under the
     * tag "Patch" and then forwards it, passing the result map through unchanged, including null.
     * With a null callback the command still runs, and only the logging happens.
     */
    fun checkPatchStatus(device: Device, callback: Callback?) {
        Log.d("Patch", "checkPatchStatus")
        val request = CommandRequest.Builder().setTimeout(8000).setType(CommandType.checkPatchStatus).build()
        val loggingCallback: Callback = object : Callback {
            override fun onStart() {
                Log.d("Patch", "checkPatchStatus onStart")
                callback?.onStart()
            }

            override fun onError(code: Int, msg: String) {
                Log.d("Patch", String.format("checkPatchStatus onError:%s %s", code, msg))
                callback?.onError(code, msg)
            }

            override fun onComplete(data: Map<String, Any>?) {
                if (data != null) {
                    // toJson is only called for a non-null map; a null result gets the short log
                    // line instead.
                    Log.d("Patch", "checkPatchStatus onComplete: " + gson.toJson(data))
                } else {
                    Log.d("Patch", "checkPatchStatus onComplete")
                }
                callback?.onComplete(data)
            }
        }
        execute(device, request, loggingCallback)
    }

    /**
     * Same shape as checkPatchStatus but with the start-sampling type; onComplete data reaches the
     * caller unchanged.
     */
    fun startSampling(device: Device, callback: Callback?) {
        Log.d("Patch", "startSampling")
        val request = CommandRequest.Builder().setTimeout(8000).setType(CommandType.startSampling).build()
        val loggingCallback: Callback = object : Callback {
            override fun onStart() {
                Log.d("Patch", "startSampling onStart")
                callback?.onStart()
            }

            override fun onError(code: Int, msg: String) {
                Log.d("Patch", String.format("startSampling onError:%s %s", code, msg))
                callback?.onError(code, msg)
            }

            override fun onComplete(data: Map<String, Any>?) {
                if (data != null) {
                    Log.d("Patch", "startSampling onComplete: " + gson.toJson(data))
                } else {
                    Log.d("Patch", "startSampling onComplete")
                }
                callback?.onComplete(data)
            }
        }
        execute(device, request, loggingCallback)
    }

    /**
     * Same shape as the other status commands, but the completion handler below normalises a null
     * result.
     */
    fun stopSampling(device: Device, callback: Callback?) {
        Log.d("Patch", "stopSampling")
        val request = CommandRequest.Builder().setTimeout(8000).setType(CommandType.stopSampling).build()
        val loggingCallback: Callback = object : Callback {
            override fun onStart() {
                Log.d("Patch", "stopSampling onStart")
                callback?.onStart()
            }

            override fun onError(code: Int, msg: String) {
                Log.d("Patch", String.format("stopSampling onError:%s %s", code, msg))
                callback?.onError(code, msg)
            }

            override fun onComplete(data: Map<String, Any>?) {
                if (data != null) {
                    Log.d("Patch", "stopSampling onComplete: " + gson.toJson(data))
                    // In this branch the log is written before the caller is notified; in the null
                    // branch below the order is reversed.
                    callback?.onComplete(data)
                } else {
                    // A null result is replaced by an empty HashMap, so callers of stopSampling
                    // never receive null in onComplete.
                    callback?.onComplete(HashMap())
                    Log.d("Patch", "stopSampling onComplete")
                }
            }
        }
        execute(device, request, loggingCallback)
    }

    /**
     * Erases the patch's flash with an 8000 ms timeout; errors are forwarded to the caller as
     * received.
     */
    fun eraseFlash(device: Device, callback: Callback?) {
        Log.d("Patch", "eraseFlash")
        val request = CommandRequest.Builder().setTimeout(8000).setType(CommandType.eraseFlash).build()
        val loggingCallback: Callback = object : Callback {
            override fun onStart() {
                Log.d("Patch", "eraseFlash onStart")
                callback?.onStart()
            }

            override fun onError(code: Int, msg: String) {
                Log.d("Patch", String.format("eraseFlash onError:%s %s", code, msg))
                callback?.onError(code, msg)
            }

            override fun onComplete(data: Map<String, Any>?) {
                if (data != null) {
                    Log.d("Patch", "eraseFlash onComplete: " + gson.toJson(data))
                } else {
                    Log.d("Patch", "eraseFlash onComplete")
                }
                // Always forwards a fresh empty map, whatever the device returned. Any returned
                // data is visible only in the log line above.
                callback?.onComplete(HashMap())
            }
        }
        execute(device, request, loggingCallback)
    }

    /**
     * Queries the flash data status with an 8000 ms timeout and passes the result map through
     * unchanged, including null.
     */
    fun checkFlashDataStatus(device: Device, callback: Callback?) {
        Log.d("Patch", "checkFlashDataStatus")
        val request = CommandRequest.Builder().setTimeout(8000).setType(CommandType.checkFlashDataStatus).build()
        val loggingCallback: Callback = object : Callback {
            override fun onStart() {
                Log.d("Patch", "checkFlashDataStatus onStart")
                callback?.onStart()
            }

            override fun onError(code: Int, msg: String) {
                Log.d("Patch", String.format("checkFlashDataStatus onError:%s %s", code, msg))
                callback?.onError(code, msg)
            }

            override fun onComplete(data: Map<String, Any>?) {
                if (data != null) {
                    Log.d("Patch", "checkFlashDataStatus onComplete: " + gson.toJson(data))
                } else {
                    Log.d("Patch", "checkFlashDataStatus onComplete")
                }
                callback?.onComplete(data)
            }
        }
        execute(device, request, loggingCallback)
    }

    /**
     * Uses the getDeviceInfo type converted with toInt. Unlike the other commands, it sets no
     * timeout on the builder. The log text differs from the method name, so search logs by that
     * text rather than by readDeviceInfo.
     */
    fun readDeviceInfo(device: Device, callback: Callback?) {
        Log.d("Patch", "readDeviceInfoForCheckmeO2")
        val request = CommandRequest.Builder().setType(CommandAllType.getDeviceInfo.toInt()).build()
        val loggingCallback: Callback = object : Callback {
            override fun onStart() {
                Log.d("Patch", "readDeviceInfoForCheckmeO2 onStart")
                callback?.onStart()
            }

            override fun onError(code: Int, msg: String) {
                Log.d("Patch", String.format("readDeviceInfoForCheckmeO2 onError:%s %s", code, msg))
                callback?.onError(code, msg)
            }

            override fun onComplete(data: Map<String, Any>?) {
                if (data != null) {
                    Log.d("Patch", "readDeviceInfoForCheckmeO2 onComplete: " + gson.toJson(data))
                } else {
                    Log.d("Patch", "readDeviceInfoForCheckmeO2 onComplete")
                }
                callback?.onComplete(data)
            }
        }
        execute(device, request, loggingCallback)
    }

    /**
     * Sends motor and oxygen-threshold settings with a 3000 ms timeout. It also sends SetTIME, the
     * phone's current time in epoch milliseconds, taken once when the request is built. There is
     * no caller callback, so success or failure shows only in the logs and in device.extras.
     */
    fun setSpO2Parameters(device: Device, motor: Int, oxiThreshold: Int) {
        val request = CommandRequest.Builder().setTimeout(3000).setType(CommandAllType.setParameters.toInt())
                .addParam("SetMotor", motor)
                .addParam("SetOxiThr", oxiThreshold)
                .addParam("SetTIME", System.currentTimeMillis())
                .build()
        val callback = object : Callback {
            // Nothing happens at start; this wrapper exists only to log and to record the values.
            override fun onStart() {
            }

            override fun onError(code: Int, msg: String) {
                // On error, device.extras keeps whatever values it held before, so it still
                // reflects the last successful call.
                Log.d("Patch", String.format("setSpO2Parameters vib={$motor} thr={$oxiThreshold} onError:%s %s", code, msg))
            }

            override fun onComplete(data: Map<String, Any>?) {
                Log.d("Patch", "setSpO2Parameters onComplete: vib={$motor} thr={$oxiThreshold}")
                // On completion, whatever data came back, the sent values are stored under the
                // same keys as the request params. Later code can then read what was last applied
                // to this Device object, for example SetMotor=1 and SetOxiThr=90 after calling
                // with motor 1 and threshold 90.
                device.extras["SetMotor"] = motor
                device.extras["SetOxiThr"] = oxiThreshold
            }
        }
        execute(device, request, callback)
    }

    /**
     * Writes the accelerometer sampling frequency with an 8000 ms timeout. It logs through Logger
     * under its own tag instead of Log.d, and the frequency is sent under the key accFrequency.
     */
    fun switchAccSampleFrequency(device: Device, frequency: Int, callback: Callback?) {
        Logger.debug("CMD_SWTICH_FREQUENCY", "切换ACC：switchAccSampleFrequency frequency=$frequency")
        val request = CommandRequest.Builder().setTimeout(8000).setType(CommandAllType.writeAccSamplingFrequency)
                .addParam("accFrequency", frequency)
                .build()
        val loggingCallback: Callback = object : Callback {
            override fun onStart() {
                Logger.debug("CMD_SWTICH_FREQUENCY", "切换ACC：switchAccSampleFrequency onStart")
                callback?.onStart()
            }

            override fun onError(code: Int, msg: String) {
                Logger.debug("CMD_SWTICH_FREQUENCY", "切换ACC：switchAccSampleFrequency onError:$code $msg")
                callback?.onError(code, msg)
            }

            override fun onComplete(data: Map<String, Any>?) {
                if (data != null) {
                    Logger.debug("CMD_SWTICH_FREQUENCY", "切换ACC：switchAccSampleFrequency onComplete map=" + gson.toJson(data))
                } else {
                    Logger.debug("CMD_SWTICH_FREQUENCY", "切换ACC：switchAccSampleFrequency onComplete")
                }
                // Like most wrappers here, result data goes through unchanged, including null.
                callback?.onComplete(data)
            }
        }
        // This uses the engineer path instead of execute, so the command skips
        // VitalClient.execute and goes straight to DeviceCommandHelper.
        executeEngineer(device, request, loggingCallback)
    }

    /**
     * Writes the ECG sampling multiple, sent under the key multiple, with a 3000 ms timeout.
     * Unlike the other commands, nothing is logged before the request is built, only from inside
     * the wrapper.
     */
    fun switchEcgSampleMultiple(device: Device, multiple: Int, callback: Callback?) {
        val request = CommandRequest.Builder().setTimeout(3000).setType(CommandAllType.writeSamplingFrequencyMultiple)
                .addParam("multiple", multiple)
                .build()
        val loggingCallback: Callback = object : Callback {
            override fun onStart() {
                Log.d("Patch", "switchEcgSampleMultiple onStart")
                callback?.onStart()
            }

            override fun onError(code: Int, msg: String) {
                Log.d("Patch", String.format("switchEcgSampleMultiple onError:%s %s", code, msg))
                callback?.onError(code, msg)
            }

            override fun onComplete(data: Map<String, Any>?) {
                if (data != null) {
                    Log.d("Patch", "switchEcgSampleMultiple onComplete: " + gson.toJson(data))
                } else {
                    Log.d("Patch", "switchEcgSampleMultiple onComplete")
                }
                callback?.onComplete(data)
            }
        }
        // Uses the same engineer runner as switchAccSampleFrequency.
        executeEngineer(device, request, loggingCallback)
    }


    /**
     * All commands except the two sampling-frequency switches go through the shared VitalClient
     * instance. The callback passed in is the logging wrapper, never the caller's callback
     * directly.
     */
    private fun execute(device: Device, request: CommandRequest, callback: Callback) {
        VitalClient.getInstance().execute(device, request, callback)
    }

    // Builds the engineer command directly and runs it through the internal executor
    private fun executeEngineer(device: Device, request: CommandRequest, callback: Callback) {
        // The command object is built from the same device, request and callback, so the callback
        // wrapper sees the same onStart/onError/onComplete sequence as through execute.
        val command = CommandEngineerType.createCommand(device, request, callback)
        // Only switchAccSampleFrequency and switchEcgSampleMultiple reach this path. The helper's
        // singleton instance runs the built command.
        DeviceCommandHelper.getInstance().internalExecute(command)
    }
}
