/*
 * Makes an image pulse by stepping its scale between 0.7 and 1.0 on a background thread. Each step
 * is posted to the UI thread through one shared runnable. The step pace follows frequency.
 * startBeat and stop switch the loop on and off, and detaching from the window stops it.
 */
package com.brirotro.vitalsmonitor.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class HeartImageView: AppCompatImageView
{
    // Values outside 1..300 fall back to 60, so 0 or 400 both become 60.
    var frequency: Int = 60
        set(value) {
            field = if (value > 0 && value <= 300){
                value
            }else{
                60
            }
        }
    @Volatile
    private var mThread: Thread? = null
    @Volatile
    private var mRunning = false
    private var mScale = 1.0f
    private var mIsIncreasing = true

    private val mScaleRunnable = Runnable {
        scaleX = mScale
        scaleY = mScale
        invalidate()
    }

    constructor(context: Context?) : super(context!!)
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    fun startBeat() {
        if (mRunning) {
            return
        }
        mRunning = true
        mThread = Thread {
            // The identity check lets an old thread exit when stop and startBeat run in quick
            // succession and a new thread takes its place.
            while (mRunning && mThread === Thread.currentThread()) {
                if (mIsIncreasing){
                    mScale += 0.01F
                }else{
                    mScale -= 0.01F
                }
                if (mScale <= 0.7F){
                    mIsIncreasing = true
                }else if(mScale >= 1.0F){
                    mIsIncreasing = false
                }
                post(mScaleRunnable)
                // At 60, each 0.01 step sleeps 1000/30.000002, truncated to 33 ms, so the 30-step
                // swing from 1.0 to 0.7 takes about one period. At 300 it takes about 6 ms per
                // step.
                val period = 60000.0f / frequency
                val interval = period / 30.000002f
                val sleepTime = interval.toLong()
                try {
                    Thread.sleep(sleepTime)
                } catch (e: Exception) {
                }
            }
        }
        mThread?.start()
    }

    // After ending the loop, it resets the scale to 1.0 and posts it, so the view returns to full
    // size.
    public fun stop(){
        if (!mRunning) {
            return
        }
        mRunning = false
        mThread?.interrupt()
        mThread = null

        mScale = 1.0f
        mIsIncreasing = true
        post(mScaleRunnable)
    }

    override fun onDetachedFromWindow() {
        stop()
        super.onDetachedFromWindow()
    }

    companion object
}
