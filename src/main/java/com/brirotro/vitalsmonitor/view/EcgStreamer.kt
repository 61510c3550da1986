/*
 * Turns ECG packets and SpO2 waveform values into view samples and plays them into an RTSEcgView
 * at a steady pace. Producers post each sample as a message to a HandlerThread, whose handler puts
 * it into a bounded queue of 300. A worker thread takes from that queue, hands each sample to the
 * view, and sleeps for an interval derived from the queue length. The init block starts both
 * threads, and stop ends them.
 */
package com.brirotro.vitalsmonitor.view

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.brirotro.sdk.model.Device
import com.brirotro.sdk.model.SampleData
import com.brirotro.sdk.model.common.DataType
import com.brirotro.sdk.open.BaseLineRemover
import com.brirotro.sdk.open.EcgSmoother
import com.brirotro.vitalsmonitor.log.Logger
import com.brirotro.vitalsmonitor.model.SpO2Model
import app.bp.DeviceMode
import app.settings.SettingsStore
import java.util.concurrent.ArrayBlockingQueue

class EcgStreamer(
    mContext:Context,
    ecgView:RTSEcgView,
) {
    /**
     * Bound to this streamer in init; it passes packets to dispatchSamples unless the app mode is
     * DeviceMode.ZERO.
     */
    private val listener: BaseLineRemover.Listener
    private val smoother = EcgSmoother()
    private val context:Context
    private var view: RTSEcgView?

    private val pointQueue = ArrayBlockingQueue<RTSEcgView.EcgSample>(300)
    /**
     * Milliseconds the worker sleeps after each drawn point, recomputed on every loop pass.
     */
    private var sleepInterval = 1000L
    private lateinit var handlerThread: HandlerThread
    private lateinit var handler: Handler
    /**
     * Loop flag for the worker: startWorker sets it true and stop sets it false.
     */
    private var running = false
    private lateinit var thread:Thread
    /**
     * Last SpO2 waveform value that was not 156; it is kept across onSpO2 calls and starts at 0.
     */
    private var lastValue = 0

    init {
        // The handler runs on this looper, so a put that blocks on a full queue waits here and not
        // on the thread that calls dispatchSamples or onSpO2.
        handlerThread = HandlerThread("LiveEcgScreen")
        handlerThread.start()
        handler = object : Handler(handlerThread.looper) {
            override fun handleMessage(msg: Message) {
                // ECG (0) and SpO2 (1) messages are queued the same way; the separate codes let
                // clear remove each kind.
                when (msg.what) {
                    0->{
                        if (msg.obj != null) pointQueue.put(msg.obj as RTSEcgView.EcgSample)
                    }
                    1->{
                        if (msg.obj != null) pointQueue.put(msg.obj as RTSEcgView.EcgSample)
                    }
                }
                super.handleMessage(msg)

            }
        }

        startWorker()
        context = mContext
        view = ecgView
        listener = BaseLineListener(context, this)
    }

    /**
     * Error and discontinuity callbacks are ignored, so only onDataPop reaches the streamer.
     */
    class BaseLineListener(private val context: Context, private val streamer: EcgStreamer): BaseLineRemover.Listener {
        override fun onDataPop(device: Device?, data: SampleData?) {
            if (SettingsStore.getAppMode(context)==DeviceMode.ZERO)return
            if(data!=null)streamer.dispatchSamples(data)
        }

        override fun onError(device: Device?, errorCode: Int, message: String?) {}
        override fun onDataDiscontinous(device: Device?, discontinuosDatas: MutableList<SampleData>?) {}
        override fun onDataDiscontinuous(device: Device?, list: MutableList<SampleData>?) {}
    }

    /**
     * Divides each raw ECG int by the packet's magnification and posts each resulting value as a
     * what=0 message, e.g. 400 with magnification 200 becomes 2.0.
     */
    private fun dispatchSamples(data: SampleData){
        val ecgDataForWave: IntArray = data.ecg
        data.rwl
        // The view's sample rate is set to the number of values in this packet.
        view?.setSampleRate(ecgDataForWave.size)
        val mvValues = FloatArray(ecgDataForWave.size)
        val len = ecgDataForWave.size
        var j = 0
        while (j < len) {
            mvValues[j] = ecgDataForWave[j].toFloat() / (1f * data.magnification.toFloat())
            ++j
        }

        var sent = 0
        for (value in mvValues) {
            // Forwards at most 251 points per packet (sent = 0..250); the rest are dropped.
            if (sent > 250) break
            val sample = RTSEcgView.EcgSample()
            sample.value = value
            handler.sendMessage(Message.obtain(handler, 0, sample))
            sent++
        }
    }
    private fun startWorker(){
        running=true
        thread= Thread { drainQueue(this) }
        thread.start()
    }
    /**
     * Runs on the worker thread. If take is interrupted and returns no sample, the loop ends, and
     * the worker does not restart on its own.
     */
    private fun drainQueue(streamer: EcgStreamer){
        while (streamer.running){

            // 按队列长度把一秒均分为每个点的绘制间隔
            if(streamer.pointQueue.size <= 0) streamer.sleepInterval = 1 else try {
                // Integer division: 250 queued points give 4 ms each, and a full queue of 300
                // gives 3 ms.
                streamer.sleepInterval = 1000L / streamer.pointQueue.size
            } catch (e: Exception) {
                Logger.error(e.message.toString() + "")
            }
            var samples: RTSEcgView.EcgSample? = null
            try {
                samples = streamer.pointQueue.take()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            if(samples==null) return
            streamer.view?.addSample(samples)
            try {
                Thread.sleep(streamer.sleepInterval)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
    }
    public fun setPaused(isPaused: Boolean){
        view?.setPaused(isPaused)
    }
    /**
     * Packets with a pulse rate of 0 or less are skipped. Otherwise it sets the rate to 125 and
     * posts one what=1 sample per waveform value.
     */
    fun onSpO2(data: SpO2Model){
        if (data.pr!! <= 0) return
        view?.setSampleRate(125)
        var level = 0
        if(data.waveform_data!=null) for (value in data.waveform_data!!) {
            level = if(value == 156) lastValue else {
                lastValue = value
                value
            }
            // Inverts the value so that larger inputs draw lower: 40 gives 60/100 = 0.6. A leading
            // 156 with no earlier value uses 0 and gives 1.0.
            val inverted = (100 - level) / 100.0f
            val sample = RTSEcgView.EcgSample()
            sample.value = inverted
            handler.sendMessage(Message.obtain(handler, 1, sample))
        }

    }
    /**
     * Empties the queue and the view, then drops both kinds of message that are still pending.
     */
    public fun clear(){
        pointQueue.clear()
        view?.clearSamples()
        handler.removeMessages(0)
        handler.removeMessages(1)
    }
    /**
     * The interrupt wakes the worker from take or sleep, and quit stops the looper.
     */
    public fun stop(){
        running=false
        thread.interrupt()
        handlerThread.quit()
        // Emptying the queue frees a handler thread blocked in put so its looper can exit.
        pointQueue.clear()
    }
    /**
     * When a denoised ECG array is present, it overwrites the ecg entry before dispatch; otherwise
     * the raw ecg entry is dispatched.
     */
    public fun onSampleData(data: SampleData){
        val iArr = data.getData(DataType.DataKey.denoiseEcg) as IntArray?
        if(iArr!=null)data.putData(DataType.DataKey.ecg, data.getData(DataType.DataKey.denoiseEcg) as IntArray)
        dispatchSamples(data)
    }
}
