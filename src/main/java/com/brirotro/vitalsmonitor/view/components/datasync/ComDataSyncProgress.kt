/*
 * A LinearLayout that shows a two-part data sync, a download and an upload, as a status icon, a
 * progress bar with percent text, a step text and a remaining-data box. Most public calls do
 * nothing until mDataSyncActive has been set, and many also stop once mDataSyncCompleted is true.
 * Calls that pass these checks change the state fields and route through setDownloadState,
 * setInterruptType or setNetStatus. Those three rebuild the UI flags (icon id, progress and
 * remain-box visibility, step text) and end in refreshUi, which turns the flags into view
 * visibility. When both legs complete, a countdown shows a still complete icon and then hides the
 * view and resets all state; checkCompleteTimeout and restoreCompleteCountdown let a caller
 * shorten, resume or skip that countdown.
 */
package com.brirotro.vitalsmonitor.view.components.datasync

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import app.device.settings.SyncProgressFormatter
import app.resources2.Colors
import app.resources2.ResourceIds2
import app.sync.status.ConnectionErrorType
import app.sync.status.NetworkIndicatorState
import app.sync.status.ProgressListener
import app.sync.status.TransferState
import com.brirotro.vitalsmonitor.databinding.ComDataSyncProgressBinding
import com.brirotro.vitalsmonitor.log.Logger
import timer.RepeatTimer

class ComDataSyncProgress @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * When true, logMessage also writes to android.util.Log in addition to Logger.
     */
    private var mAndroidLogEnabled: Boolean = false
    /**
     * Wanted visibility of the remaining-data box; refreshUi applies it, and resetInterruptState
     * clears it at the start of every setDownloadState.
     */
    private var mRemainInfoVisible: Boolean = false
    /**
     * Wanted visibility of the progress row llProgress, applied only by refreshUi.
     */
    private var mProgressVisible: Boolean = false
    /**
     * Step text for tvProcessText; when it is null, refreshUi leaves the current label unchanged.
     */
    private var mProcessText: String? = null
    /**
     * Remaining-data details stored by updateRemainInfo and drawn only by updateInterruptedUi,
     * that is, only while an interruption is shown.
     */
    private var mDeviceName: String? = null
    private var mRemainTime: String? = null
    /**
     * Set when both legs are complete or the completion flow starts; most event calls return early
     * while it is true, and startDownload and startUpload clear it.
     */
    private var mDataSyncCompleted: Boolean = false
    /**
     * Gate for most public calls; set by activate, startDownload, startUpload and
     * restoreCompleteCountdown, and cleared by resetState.
     */
    private var mDataSyncActive: Boolean = false
    /**
     * Set from outside by setNetSDKError; blocks startDownload, startUpload and a non-forced
     * finishDownload, and makes restoreNetwork reapply the error status.
     */
    private var mSDKError: Boolean = false
    /**
     * Recorded even while inactive; when it is true, completion hides at once instead of counting
     * down, and restoreCompleteCountdown will not start a countdown.
     */
    private var mDeviceDisconnected: Boolean = false
    /**
     * True when checkCompleteTimeout found the completion time older than
     * mDefaultCountdownSeconds; the completion branches of setDownloadState then hide at once.
     * Cleared by the start and finish calls, by checkCompleteTimeout and by resetState.
     */
    private var mCompleteCountdownTimeOut: Boolean = false
    /**
     * Lets restoreCompleteCountdown go on even when mDataSyncCompleted is false, for example after
     * hide has reset it.
     */
    private var mForceRestoreCountdown: Boolean = false
    /**
     * Loop flag for the icon pulse; the animation restarts after a cycle only while it is true.
     */
    private var mPulseRunning: Boolean = false
    /**
     * Icon alpha and scale captured once in init and restored by stopPulse, so a cancelled pulse
     * does not leave the icon dimmed or shrunk.
     */
    private var mSavedAlpha: Float = 0f
    private var mSavedScaleX: Float = 0f
    private var mSavedScaleY: Float = 0f
    /**
     * Seconds left in the running countdown, decremented once per tick.
     */
    private var mCountdownSeconds: Int = 0
    /**
     * Master switch for logMessage; it is turned on at the end of init.
     */
    private var mLogEnabled: Boolean = false
    private val mLogTag = "ComDataSyncProgress"

    /**
     * Properties initialise in declaration order, so the binding is inflated and attached before
     * the init block uses binding.ivTag.
     */
    private val binding = ComDataSyncProgressBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Download and upload legs are tracked separately; setDownloadState decides from the state it
     * receives which of the two fields to update.
     */
    private var mDownloadState = TransferState.S_DOWNLOAD_NONE
    private var mUploadState = TransferState.S_UPLOAD_NONE
    /**
     * In S_ERROR the progress row is hidden and the error icon is shown; updateProgress and
     * startUpload are refused unless the status is S_NORMAL.
     */
    private var mNetStatus = NetworkIndicatorState.S_NORMAL
    /**
     * Current connection problem; any value other than T_NORMAL sets mRemainInfoVisible and fills
     * the remain box through updateInterruptedUi.
     */
    private var mInterruptedType = ConnectionErrorType.T_NORMAL
    /**
     * Drawable id for ivTag; -1 means no icon, and updateTag then makes the tag invisible.
     */
    private var mIconResId = -1
    /**
     * Completion countdown length used when no positive value is given, and the age limit in
     * checkCompleteTimeout; init sets it to 300.
     */
    private var mDefaultCountdownSeconds = 0
    /**
     * A single timer serves every countdown; startCountdown cancels it before each start, so only
     * one countdown runs at a time.
     */
    private val mCountdownTimer = RepeatTimer()

    /**
     * The icon starts invisible, and its untouched alpha and scale are saved as the baseline that
     * stopPulse restores.
     */
    init {
        mDefaultCountdownSeconds = 300

        binding.ivTag.visibility = View.INVISIBLE
        saveViewState(binding.ivTag)
        logMessage("(DashBoard进度条) 控件初始化Init！")
        mPulseRunning = true
        mLogEnabled = true
    }

    /**
     * Run when a download or upload starts, so a countdown left over from an earlier completion
     * cannot hide the view during a transfer; it also resets the formatter's block number.
     */
    private fun resetCountdown() {
        logMessage("(DashBoard进度条) 倒计时：重置并隐藏!")
        cancelCountdownTimer()
        SyncProgressFormatter.resetBlockNum()
    }

    /**
     * Clears only the UI flags, leaving the state fields alone, so each setDownloadState branch
     * rebuilds the icon, text and visibility from scratch.
     */
    private fun resetInterruptState() {
        mProgressVisible = false
        mRemainInfoVisible = false
        mProcessText = null
        mIconResId = -1
    }

    /**
     * Sets the bar and the percent label directly, without going through refreshUi.
     */
    private fun resetProgress() {
        logMessage("(DashBoard进度条) 进度条重置为 0！")
        binding.pbUploading.progress = 0
        binding.tvPercent.text = "0%"
    }

    /**
     * Moves the view into the network-error look while an upload is running. A finished upload
     * only loses its tag, and a running download is redrawn. With no upload, nothing is shown. An
     * upload that is running becomes interrupted, and setNetStatus(S_ERROR) then shows the error
     * icon and hides the bar.
     */
    fun setNetError(netError: Boolean = false) {
        if (!mDataSyncActive) {
            logMessage("(DashBoard进度条) 设置网络错误00：失败！数据同步进度条未激活！")
            return
        }

        if (mDataSyncCompleted) {
            logMessage("(DashBoard进度条) 设置网络错误00：失败！所有数据已经上传完成！")
            return
        }

        // The forced interruption is recorded before the already-in-error check, so a repeated
        // call still marks the upload interrupted.
        if (netError) {
            logMessage("(DashBoard进度条) 设置网络错误0！: 切换当前上传为中断状态(强制)！")
            mUploadState = TransferState.S_UPLOAD_INTERRUPTED
        }

        if (mNetStatus == NetworkIndicatorState.S_ERROR) {
            logMessage("(DashBoard进度条) 设置网络错误00！当前已经是网络错误状态！")
            return
        }

        if (mUploadState == TransferState.S_UPLOAD_COMPLETE) {
            logMessage("(DashBoard进度条) 设置网络错误00！当前已经上传完成，隐藏红色惊叹号框！ ")
            hideTagAndProgress()
            if (mDownloadState == TransferState.S_DOWNLOADING) {
                logMessage("(DashBoard进度条) 设置网络错误000！当前已经上传完成，但还在下载中，切换为数据下载状态！")
                setDownloadState(TransferState.S_DOWNLOADING)
            }
            return
        }
        if (mUploadState == TransferState.S_UPLOAD_NONE) {
            logMessage("(DashBoard进度条) 设置网络错误00！当前未在上传，不需要展示红色惊叹号！")
            return
        }

        logMessage("(DashBoard进度条) 设置网络错误0！ mUploadState=" + mUploadState)
        if (mUploadState == TransferState.S_UPLOADING) {
            logMessage("(DashBoard进度条) 设置网络错误0！: 切换当前上传为中断状态！")
            mUploadState = TransferState.S_UPLOAD_INTERRUPTED
        }
        setNetStatus(NetworkIndicatorState.S_ERROR)
    }

    /**
     * Only stores the flag; it takes effect when restoreNetwork, startDownload, startUpload or
     * finishDownload next reads it.
     */
    fun setNetSDKError(sdkError: Boolean) {
        mSDKError = sdkError
    }

    /**
     * When the count runs out, hide(true) resets everything but leaves both legs marked complete.
     */
    private fun startHideCountdown(seconds: Int) {
        startCountdown(seconds, object : ProgressListener {
            override fun onProgress(progress: Int) {
                logMessage("(DashBoard进度条) 隐藏倒计时(${progress})！")
            }

            override fun onComplete() {
                hide(true)
            }
        })
    }

    /**
     * The flag is set before the first fade so the guard in startFadeOut passes; pulseAgain calls
     * back here after each full cycle.
     */
    private fun startPulse(view: ImageView) {
        mPulseRunning = true
        startFadeOut(view)
    }

    /**
     * Passes 1000 as the interval to RepeatTimer. Each onTick decrements mCountdownSeconds and
     * reports the new value; at 0 the tick stops the timer without reporting, and the listener's
     * onComplete is reached only from onFinish. Example: seconds=3 gives onProgress(2),
     * onProgress(1), then the stop at 0.
     */
    private fun startCountdown(seconds: Int, progressListener: ProgressListener?) {
        logMessage("(DashBoard进度条) 开始消失定时器!")

        mCountdownSeconds = seconds
        // Cancelling first makes a second call restart the count instead of running two timers on
        // the same counter.
        mCountdownTimer.cancel()
        mCountdownTimer.start(object : RepeatTimer.Callback {
            override fun onFinish() {
                progressListener?.onComplete()
                // Cleared after onComplete, so the counter reads 0 once hide has run.
                mCountdownSeconds = 0
            }

            override fun onCancel() {
            }

            // Returns 1 to stop the timer, 0 to keep ticking
            override fun onTick(): Int {
                --mCountdownSeconds
                if (mCountdownSeconds <= 0) {
                    return 1;
                }
                progressListener?.onProgress(mCountdownSeconds)
                return 0;
            }
        }, 1000, true)
    }

    /**
     * Cancelling the animator also drops its pending withEndAction, which breaks the fade loop
     * together with the cleared flag, and the icon snaps back to the saved baseline.
     */
    private fun stopPulse(view: ImageView) {
        logMessage("(DashBoard进度条) 停止动画循环！")
        mPulseRunning = false
        view.animate().cancel()
        view.alpha = mSavedAlpha
        view.scaleX = mSavedScaleX
        view.scaleY = mSavedScaleY
    }

    private fun cancelCountdownTimer() {
        mCountdownTimer.cancel()
    }

    /**
     * Applies mIconResId to ivTag: -1 makes it invisible, the uploading icon pulses, and any other
     * icon is shown still with the pulse stopped.
     */
    private fun updateTag() {
        logMessage("(DashBoard进度条) 更新图标!")
        if (mIconResId != -1) {
            binding.ivTag.setImageDrawable(ContextCompat.getDrawable(getContext(), mIconResId))
            binding.ivTag.visibility = View.VISIBLE
            if (mIconResId == Colors.iconUploading) {
                startPulse(binding.ivTag)
            } else {
                stopPulse(binding.ivTag)
            }
        } else {
            binding.ivTag.visibility = View.INVISIBLE
        }
    }

    /**
     * Fills the remain box from the interruption type and the values stored by updateRemainInfo.
     * It must run before refreshUi, which decides the box's visibility from the text placed in
     * tvRemainDataLeft here.
     */
    private fun updateInterruptedUi() {
        logMessage("(DashBoard进度条) 更新中断UI! mInterruptedType=$mInterruptedType")
        binding.tvReason.text = getContext().getString(mInterruptedType.textResId)

        // The device line and the remaining time keep their earlier text when no value has been
        // stored.
        if (mDeviceName != null) {
            binding.tvRemainDevice.text = getContext().getString(ResourceIds2.remainDeviceFormat, mDeviceName)
        }
        val remainTime = mRemainTime
        if (remainTime != null) {
            SyncProgressFormatter.highlightNumbers(binding.tvRemainDataLeft, remainTime, 1.4f)
        }
    }

    /**
     * The only place that applies mRemainInfoVisible, mProgressVisible and mProcessText to the
     * views; the tag itself is handled by updateTag, showTag and hideTagAndProgress.
     */
    private fun refreshUi() {
        val download = mDownloadState
        val upload = mUploadState
        val sdkError = mSDKError
        logMessage("(DashBoard进度条) 刷新UI：成功！剩余数据框展示=$mRemainInfoVisible 进度条展示=$mProgressVisible 下载状态=$download 上传状态=$upload SDK错误=$sdkError")

        // The box stays hidden once the download is complete, even when mRemainInfoVisible is
        // true.
        if (!mRemainInfoVisible || mDownloadState == TransferState.S_DOWNLOAD_COMPLETE) {
            binding.llRemainInfo.visibility = View.GONE
        } else {
            val remainText: CharSequence? = binding.tvRemainDataLeft.text
            // Reads the text already on screen, not mRemainTime: an empty or blank text, or one
            // starting with "0", hides the box; a text such as "12…" shows it.
            if (remainText == null || remainText.isBlank() || remainText.startsWith("0")) {
                logMessage("(DashBoard进度条) 刷新UI：剩余数据框不展示！remainText=" + remainText)
                binding.llRemainInfo.visibility = View.GONE
            } else {
                binding.llRemainInfo.visibility = View.VISIBLE
            }
        }

        if (mProgressVisible) {
            binding.llProgress.visibility = VISIBLE
        } else {
            binding.llProgress.visibility = GONE
        }

        // With null text the label keeps its last value, so states that set no text leave the
        // previous step shown.
        mProcessText?.let {
            binding.tvProcessText.text = it
        }
    }

    @SuppressLint("SetTextI18n")
    fun updateProgress(progress: Int) {
        if (!mDataSyncActive) {
            logMessage("(DashBoard进度条) 更新进度条00：失败！数据同步进度条未激活！")
            return
        }

        if (mDataSyncCompleted) {
            logMessage("(DashBoard进度条) 更新进度条00：失败！所有数据已经上传完成！")
            return
        }

        if (mNetStatus != NetworkIndicatorState.S_NORMAL) {
            logMessage("(DashBoard进度条) 更新进度条00：失败！当前网络为异常状态！")
            return
        }

        if (mInterruptedType !== ConnectionErrorType.T_NORMAL) {
            logMessage("(DashBoard进度条) 更新进度条00：当前为中断状态，切换为正常！")
            setInterruptType(ConnectionErrorType.T_NORMAL)
        }

        logMessage("(DashBoard进度条) 更新进度条0：更新值！$progress")
        if (progress >= 0 && progress < 101) {
            binding.pbUploading.progress = progress
            binding.tvPercent.text = progress.toString() + "%"
        }
    }

    /**
     * Only stores the values; nothing is drawn until a later non-normal setInterruptType calls
     * updateInterruptedUi.
     */
    fun updateRemainInfo(deviceName: String, remainTime: String) {
        if (!mDataSyncActive) {
            logMessage("(DashBoard进度条) 更新剩余数据信息00：失败！数据同步进度条未激活！")
            return
        }
        logMessage("(DashBoard进度条) 更新剩余数据信息0：device=" + deviceName + " leftTime=" + remainTime)
        mDeviceName = deviceName
        mRemainTime = remainTime
    }

    /**
     * Marks the upload complete before any check, so even a refused call changes mUploadState. A
     * forced call or an inactive view only sets mDataSyncCompleted if the download is complete
     * too, with no UI change. Otherwise setDownloadState(S_UPLOAD_COMPLETE) runs the completion,
     * hide or download-display path.
     */
    fun finishUpload(force: Boolean) {
        mUploadState = TransferState.S_UPLOAD_COMPLETE
        mCompleteCountdownTimeOut = false

        if (force) {
            logMessage("(DashBoard进度条) 上传完成0: 强制上传完成！")
            checkDataSyncComplete()
            return
        }
        if (!mDataSyncActive) {
            logMessage("(DashBoard进度条) 上传完成00：失败！数据同步进度条未激活！")
            checkDataSyncComplete()
            return
        }
        if (mDataSyncCompleted) {
            logMessage("(DashBoard进度条) 上传完成00：失败！所有数据已经上传完成！")
            return
        }

        logMessage("(DashBoard进度条) 上传完成0！")
        setDownloadState(TransferState.S_UPLOAD_COMPLETE)
    }

    /**
     * Download counterpart of finishUpload. A forced completion also clears the remain and
     * progress flags, but refreshUi is not called, so the views change only on the next redraw. An
     * SDK error stops the non-forced completion from being drawn, though the state is already
     * complete.
     */
    fun finishDownload(force: Boolean) {
        mDownloadState = TransferState.S_DOWNLOAD_COMPLETE
        mCompleteCountdownTimeOut = false

        if (force) {
            logMessage("(DashBoard进度条) 下载完成0：强制下载完成！")
            mRemainInfoVisible = false
            mProgressVisible = false
            checkDataSyncComplete()
            return
        }
        if (!mDataSyncActive) {
            logMessage("(DashBoard进度条) 下载完成00：失败！数据同步进度条未激活！")
            checkDataSyncComplete()
            return
        }
        if (mDataSyncCompleted) {
            logMessage("(DashBoard进度条) 下载完成00：失败！所有数据已经上传完成！")
            return
        }
        if (mSDKError) {
            logMessage("(DashBoard进度条) 下载完成00：失败！SDK中还是错误的！")
            return
        }

        logMessage("(DashBoard进度条) 下载完成0！")
        setDownloadState(TransferState.S_DOWNLOAD_COMPLETE)
    }

    /**
     * Read only by restoreCompleteCountdown.
     */
    fun setForceRestoreCountdown(force: Boolean) {
        this.mForceRestoreCountdown = force
        logMessage("(DashBoard进度条) 是否强制恢复完成倒计时！ mForceRestoreCountdown=$force")
    }

    /**
     * Works out how much of the default completion countdown is left since the given finish time,
     * in epoch seconds compared with currentTimeMillis/1000. With the 300 s default: finished 120
     * s ago gives blockNum 180; finished 400 s ago gives blockNum 0 and the timeout flag. A
     * non-positive time skips the check and leaves blockNum as it is.
     */
    fun checkCompleteTimeout(uploadTimeSecs: Long) {
        mCompleteCountdownTimeOut = false

        if (uploadTimeSecs <= 0) {
            logMessage("(DashBoard进度条) 完成超时检测！失败！无需检测(-1)！ leftsecs=" + SyncProgressFormatter.blockNum)
            return
        }

        val currTimeSecs = System.currentTimeMillis() / 1000

        val offsetSecs = (currTimeSecs - uploadTimeSecs)
        logMessage("(DashBoard进度条) 完成超时检测！当前时间=$currTimeSecs 上一次上云完成时间=$uploadTimeSecs) offsetSecs=$offsetSecs")

        // Zeroed before the branch, so the timed-out case leaves 0 instead of an old count.
        SyncProgressFormatter.blockNum = 0
        if (offsetSecs > mDefaultCountdownSeconds) {
            logMessage("(DashBoard进度条) 完成超时检测！检测到已经过期！offsetSecs=$offsetSecs")
            mCompleteCountdownTimeOut = true
        } else {
            // A finish time in the future gives a negative offset and a count above the default,
            // for example offset -20 gives 320.
            val newTime = (mDefaultCountdownSeconds - offsetSecs)
            logMessage("(DashBoard进度条) 完成超时检测！重新设置倒计时秒数 offsetSecs=" + offsetSecs + " 新倒计时秒数=" + newTime)
            SyncProgressFormatter.blockNum = newTime.toInt()
        }
    }

    /**
     * Writes to Logger under mLogTag, and also to android.util.Log when mAndroidLogEnabled is
     * true. The type picks the level, with "d" as the default; any other type string is dropped.
     */
    fun logMessage(str: String, type: String = "d") {
        if (mLogEnabled) {
            when (type) {
                "w" -> {
                    Logger.warn(mLogTag, str)
                    if (mAndroidLogEnabled) {
                        Log.e(mLogTag, str)
                    }
                }

                "e" -> {
                    Logger.error(mLogTag, str)
                    if (mAndroidLogEnabled) {
                        Log.e(mLogTag, str)
                    }
                }

                "d" -> {
                    Logger.debug(mLogTag, str)
                    if (mAndroidLogEnabled) {
                        Log.d(mLogTag, str)
                    }
                }
            }
        }
    }

    /**
     * Returns the state and UI flags to their starting values and stops the countdown, which
     * deactivates the view. Views are not redrawn here, and mSDKError, mDeviceDisconnected and
     * mForceRestoreCountdown keep their values.
     */
    fun resetState() {
        logMessage("(DashBoard进度条) 销毁进度条！重置为初始状态！")
        mDownloadState = TransferState.S_DOWNLOAD_NONE
        mUploadState = TransferState.S_UPLOAD_NONE
        mNetStatus = NetworkIndicatorState.S_NORMAL
        mInterruptedType = ConnectionErrorType.T_NORMAL
        mRemainInfoVisible = false
        mProgressVisible = false
        mProcessText = null
        mIconResId = -1
        mDeviceName = null
        mRemainTime = null
        mDataSyncCompleted = false
        mDataSyncActive = false
        mCompleteCountdownTimeOut = false
        cancelCountdownTimer()
    }

    /**
     * Can only set the completed flag, never clear it; it is called from the forced or inactive
     * finish paths, which skip the UI.
     */
    private fun checkDataSyncComplete() {
        if (mDownloadState == TransferState.S_DOWNLOAD_COMPLETE && mUploadState == TransferState.S_UPLOAD_COMPLETE) {
            mDataSyncCompleted = true
        }

        logMessage(
            "(DashBoard进度条) 执行检测同步完成! mDownloadState=$mDownloadState "
                    + "mUploadState=" + mUploadState + " mDataSyncCompleted=" + mDataSyncCompleted
        )
    }

    /**
     * Completes without a countdown: removes the tag and progress row, then hides the whole view.
     */
    private fun completeAndHide() {
        logMessage(
            "(DashBoard进度条) 执行数据同步完成并隐藏! mDownloadState=$mDownloadState "
                    + "mUploadState=" + mUploadState + " mNetStatus=" + mNetStatus
                    + " mSDKError=" + mSDKError + " 断开=" + mDeviceDisconnected
        )
        hideTagAndProgress()
        mDataSyncCompleted = true
        hide(true)
    }

    /**
     * Shows the complete icon still rather than pulsing, and starts the hide countdown. A value of
     * 0 or less falls back to mDefaultCountdownSeconds, so 0 gives 300.
     */
    private fun startCompleteFlow(seconds: Int) {
        logMessage(
            "(DashBoard进度条) 执行数据同步完成流程! mDownloadState=$mDownloadState "
                    + "mUploadState=" + mUploadState + " mNetStatus=" + mNetStatus
                    + " mSDKError=" + mSDKError + " 设备断开=" + mDeviceDisconnected
        )

        showTag()
        mIconResId = Colors.iconComplete
        updateTag()

        stopPulse(binding.ivTag)

        mDataSyncCompleted = true
        startHideCountdown(if (seconds > 0) seconds else mDefaultCountdownSeconds)
    }

    /**
     * Resets all state and the formatter, optionally marks both legs complete, and posts the GONE
     * change so it runs on the view's message queue after the current work.
     */
    private fun hide(completeReset: Boolean) {
        logMessage("(DashBoard进度条) hide 隐藏自身！")

        resetState()
        SyncProgressFormatter.resetBlockNum()

        // Leaves both legs complete while mDataSyncActive is false, which restoreCompleteCountdown
        // accepts when mForceRestoreCountdown is set, since resetState has cleared
        // mDataSyncCompleted.
        if (completeReset) {
            mDownloadState = TransferState.S_DOWNLOAD_COMPLETE
            mUploadState = TransferState.S_UPLOAD_COMPLETE
        }

        this.post{ hideView() }
    }

    private fun hideView() {
        visibility = GONE
    }

    /**
     * Uses GONE for the tag, where updateTag uses INVISIBLE; showTag reverses both.
     */
    private fun hideTagAndProgress() {
        binding.ivTag.visibility = GONE
        binding.llProgressParent.visibility = GONE
    }

    private fun saveViewState(view: ImageView) {
        mSavedAlpha = view.alpha
        mSavedScaleX = view.scaleX
        mSavedScaleY = view.scaleY
    }

    fun isSdkError(): Boolean {
        return this.mSDKError
    }

    fun isDataSyncActive(): Boolean {
        return this.mDataSyncActive
    }

    /**
     * Resumes or skips the completion countdown. It needs completion or the force flag, and both
     * legs complete. A positive time with the device still connected either reactivates the view
     * and starts the complete flow for that many seconds, or, if the view is already active, just
     * restarts the countdown. In every other case it completes and hides at once.
     */
    fun restoreCompleteCountdown(seconds: Int) {
        logMessage("(DashBoard进度条) 恢复完成框倒计时状态！mInterruptedType=" + mInterruptedType + " mDownloadState=" + mDownloadState + " mUploadState=" + mUploadState + " mDataSyncCompleted=" + mDataSyncCompleted + " mForceRestoreCountdown=" + mForceRestoreCountdown)

        if (!mDataSyncCompleted && !mForceRestoreCountdown) {
            logMessage("(DashBoard进度条) 恢复完成框倒计时状态！失败！数据同步进度未完成，不需要展示！mCompleteCountdownTimeOut=" + mCompleteCountdownTimeOut)
            return
        }

        if (mDownloadState == TransferState.S_DOWNLOAD_COMPLETE && mUploadState == TransferState.S_UPLOAD_COMPLETE) {
            if (seconds > 0 && !mDeviceDisconnected) {
                if (!mDataSyncActive) {
                    logMessage("(DashBoard进度条) 恢复完成框倒计时状态！开始激活完成倒计时，倒计时秒数=" + seconds)
                    // Bypasses setDownloadState: the state fields are set directly, and
                    // startCompleteFlow gets the caller's seconds instead of 0.
                    mDataSyncActive = true
                    resetInterruptState()
                    mDownloadState = TransferState.S_DOWNLOAD_COMPLETE
                    mUploadState = TransferState.S_UPLOAD_COMPLETE
                    mProcessText = getContext().getString(mUploadState.textResId)
                    startCompleteFlow(seconds)
                    refreshUi()
                    this.visibility = View.VISIBLE
                } else {
                    logMessage("(DashBoard进度条) 恢复完成框倒计时状态！当前正在倒计时，重新开始新的倒计时 指定倒计时秒数=" + seconds)
                    startHideCountdown(seconds)
                }
            } else {
                completeAndHide()
                logMessage("(DashBoard进度条) 恢复完成框倒计时状态！失败！强制完成并隐藏倒计时！指定倒计时秒数=" + seconds + " mDeviceDisconnected=" + mDeviceDisconnected + " mCompleteCountdownTimeOut=" + mCompleteCountdownTimeOut)
            }
        } else {
            logMessage("(DashBoard进度条) 恢复完成框倒计时状态！失败！数据同步未完成，不需要展示！")
        }
    }

    /**
     * Affects only an unfinished download: it becomes interrupted, the Bluetooth interruption is
     * drawn, and the bar then resets to 0.
     */
    fun setBluetoothDisconnected() {
        if (!mDataSyncActive) {
            logMessage("(DashBoard进度条) 设置蓝牙断开00：失败！数据同步进度条未激活！")
            return
        }

        if (mDataSyncCompleted) {
            logMessage("(DashBoard进度条) 设置蓝牙断开00：失败！所有数据已经上传完成！")
            return
        }

        if (mDownloadState == TransferState.S_DOWNLOAD_COMPLETE) {
            logMessage("(DashBoard进度条) 设置蓝牙断开00：失败！当前下载已经完成！")
            return
        }
        logMessage("(DashBoard进度条) 设置蓝牙断开0！")
        mDownloadState = TransferState.S_DOWNLOAD_INTERRUPTED

        setInterruptType(ConnectionErrorType.T_BT_DISABLED)
        logMessage("(DashBoard进度条) 设置蓝牙断开00！ 重置进度条！")
        resetProgress()
    }

    /**
     * Clears only a Bluetooth interruption; any other type is left and logged. The type is changed
     * directly rather than through setInterruptType, so the remain-box flag and the views are not
     * updated here, and mDownloadState stays as it was.
     */
    fun setBluetoothConnected() {
        if (!mDataSyncActive) {
            logMessage("(DashBoard进度条) 设置蓝牙开启00：失败！数据同步进度条未激活！")
            return
        }
        if (mDataSyncCompleted) {
            logMessage("(DashBoard进度条) 设置蓝牙开启00：失败！所有数据已经上传完成！")
            return
        }
        logMessage("(DashBoard进度条) 设置蓝牙开启0：开始设置！当前下载中断状态=" + mInterruptedType + " 下载状态=" + mDownloadState)
        if (mDownloadState == TransferState.S_DOWNLOAD_COMPLETE) {
            logMessage("(DashBoard进度条) 设置蓝牙开启00：失败！当前下载已经完成！")
            return
        }

        if (mInterruptedType === ConnectionErrorType.T_BT_DISABLED) {
            logMessage("(DashBoard进度条) 设置蓝牙开启00：切换中断状态为正常！")
            mInterruptedType = ConnectionErrorType.T_NORMAL
        } else if (mInterruptedType !== ConnectionErrorType.T_NORMAL) {
            logMessage("(DashBoard进度条) 设置蓝牙开启00：失败！当前中断类型不匹配！type=" + mInterruptedType)
        }
    }

    /**
     * Clears the disconnected flag first, even when inactive. For an unfinished download it clears
     * a device-disconnect interruption (other types are only logged) and turns an interrupted
     * download back to none, so startDownload can begin again. The remain box is hidden directly,
     * without refreshUi.
     */
    fun restoreDeviceConnected() {
        updateDeviceDisconnected(false)

        if (!mDataSyncActive) {
            logMessage("(DashBoard进度条) 设备恢复连接00：失败！数据同步进度条未激活！")
            return
        }
        if (mDataSyncCompleted) {
            logMessage("(DashBoard进度条) 设备恢复连接00：失败！所有数据已经上传完成！")
            return
        }
        logMessage("(DashBoard进度条) 设备恢复连接0：开始设置！当前下载 中断状态=$mInterruptedType!")
        if (mDownloadState == TransferState.S_DOWNLOAD_COMPLETE) {
            logMessage("(DashBoard进度条) 设备恢复连接00：失败！当前下载已经完成！")
            return
        }
        if (mInterruptedType === ConnectionErrorType.T_D_DISCONNECTED) {
            logMessage("(DashBoard进度条) 设备恢复连接00：切换下载中断状态为正常！")
            mInterruptedType = ConnectionErrorType.T_NORMAL
        } else if (mInterruptedType !== ConnectionErrorType.T_NORMAL) {
            logMessage("(DashBoard进度条) 设备恢复连接00：失败！当前下载中断类型不匹配！type=" + mInterruptedType)
        }
        logMessage("(DashBoard进度条) 设备恢复连接0：开始设置！当前下载状态=" + mDownloadState + " 隐藏剩余信息框！")
        if (mDownloadState == TransferState.S_DOWNLOAD_INTERRUPTED) {
            logMessage("(DashBoard进度条) 设备恢复连接00：之前设备为下载中断状态，切换为 未在下载！")
            mDownloadState = TransferState.S_DOWNLOAD_NONE
        }
        binding.llRemainInfo.visibility = View.GONE
    }

    /**
     * Records the disconnect before the gates. A completed sync is hidden at once, which also
     * cancels its countdown. An existing Bluetooth-off interruption takes precedence and is kept.
     * Otherwise the download becomes interrupted, the device-disconnect UI is drawn, and the bar
     * resets.
     */
    fun setDeviceDisconnected() {
        updateDeviceDisconnected(true)
        if (!mDataSyncActive) {
            logMessage("(DashBoard进度条) 切换设备状态00：断开 失败！数据同步进度条未激活！")
            return
        }
        if (mDataSyncCompleted) {
            logMessage("(DashBoard进度条) 设置设备断开00：失败！所有数据已经上传完成！")
            hide(true)
            return
        }
        if (mDownloadState == TransferState.S_DOWNLOAD_COMPLETE) {
            logMessage("(DashBoard进度条) 设置设备断开00：失败！当前下载已经完成！")
            return
        }
        if (mInterruptedType == ConnectionErrorType.T_BT_DISABLED) {
            logMessage("(DashBoard进度条) 设置设备断开00：失败！当前已经为系统蓝牙断开状态！")
            return
        }
        logMessage("(DashBoard进度条) 设置设备断开0！mDownloadState=$mDownloadState mInterruptedType=$mInterruptedType")
        mDownloadState = TransferState.S_DOWNLOAD_INTERRUPTED

        setInterruptType(ConnectionErrorType.T_D_DISCONNECTED)

        logMessage("(DashBoard进度条) 设置设备断开0！ 重置进度条！")
        resetProgress()
    }

    /**
     * While the SDK is still in error, the error look is applied again instead. Otherwise the
     * status returns to normal, and the first matching case redraws: an interrupted upload resumes
     * as uploading, else a running download is redrawn, else a finished upload drops its tag.
     */
    fun restoreNetwork() {
        if (!mDataSyncActive) {
            logMessage("(DashBoard进度条) 设置网络恢复00：失败！数据同步进度条未激活！")
            return
        }
        if (mDataSyncCompleted) {
            logMessage("(DashBoard进度条) 设置网络恢复00：失败！所有数据已经上传完成！")
            return
        }

        logMessage("(DashBoard进度条) 设置网络恢复0！ mDownloadState=" + mDownloadState + " mUploadState=" + mUploadState + " mNetStatus=" + mNetStatus + " mSDKError=" + mSDKError)

        if (mSDKError) {
            logMessage("(DashBoard进度条) 设置网络恢复00：失败！SDK中还是错误的！恢复网络错误状态！")
            setNetStatus(NetworkIndicatorState.S_ERROR)
            return
        }

        // Set directly rather than through setNetStatus; in the upload-complete case the error
        // icon id stays while the tag is hidden.
        mNetStatus = NetworkIndicatorState.S_NORMAL

        if (mUploadState == TransferState.S_UPLOAD_INTERRUPTED) {
            logMessage("(DashBoard进度条) 设置网络恢复00！当前上传中断中，切换为数据正常上传状态！")
            setDownloadState(TransferState.S_UPLOADING)
        } else if (mDownloadState == TransferState.S_DOWNLOADING) {
            logMessage("(DashBoard进度条) 设置网络恢复00！当前下载中，切换为数据下载状态！")
            setDownloadState(TransferState.S_DOWNLOADING)
        } else if (mUploadState == TransferState.S_UPLOAD_COMPLETE) {
            logMessage("(DashBoard进度条) 设置网络恢复00！ 当前已经上传完成，隐藏，隐藏红色惊叹号框！")
            hideTagAndProgress()
        }
    }

    /**
     * Only opens the gate; nothing is shown until startDownload or startUpload.
     */
    fun activate() {
        mDataSyncActive = true
    }

    /**
     * Requires activation and no SDK error. With the network not normal, a running download is
     * redrawn in the error look with the remain box hidden, an interrupted upload stops here, and
     * other cases carry on. An active interruption marks the download interrupted and redraws it.
     * Otherwise the view becomes visible in the downloading look, with the bar at 0 and any
     * countdown cancelled.
     */
    fun startDownload() {
        if (!mDataSyncActive) {
            logMessage("(DashBoard进度条) 开始下载00：失败！数据同步进度条未激活！")
            return
        }
        mCompleteCountdownTimeOut = false

        if (mSDKError) {
            logMessage("(DashBoard进度条) 开始下载00：失败！SDK中还是错误的！")
            return
        }

        if (mNetStatus != NetworkIndicatorState.S_NORMAL) {
            logMessage("(DashBoard进度条) 开始下载00：失败！当前网络为异常状态！ mDownloadState=" + mDownloadState + " mUploadStatus=" + mUploadState + " 网络状态=" + mNetStatus + " SDK错误=" + mSDKError)
            if (mDownloadState == TransferState.S_DOWNLOADING) {
                logMessage("(DashBoard进度条) 开始下载000：网络异常，但数据正在下载，隐藏数据剩余信息框, 展示下载框！")
                setNetStatus(NetworkIndicatorState.S_ERROR)
                binding.llRemainInfo.visibility = View.GONE
                return
            } else if (mUploadState == TransferState.S_UPLOAD_INTERRUPTED) {
                logMessage("(DashBoard进度条) 开始下载000：网络异常，但数据上云中断中！")
                return
            }
        }

        if (mInterruptedType != ConnectionErrorType.T_NORMAL) {
            logMessage(
                "(DashBoard进度条) 开始下载00：失败！当前处于中断状态！ 切换到 "
                        + mInterruptedType + " 状态！ SDK错误=" + mSDKError
            )
            mDownloadState = TransferState.S_DOWNLOAD_INTERRUPTED
            // Applied again with the current type only to redraw its UI.
            setInterruptType(mInterruptedType)
            return
        }
        if (mDownloadState == TransferState.S_DOWNLOAD_COMPLETE) {
            logMessage("(DashBoard进度条) 开始下载00：失败！本次下载已经完成！")
            return
        }
        logMessage("(DashBoard进度条) 开始下载0！")
        mDataSyncCompleted = false
        this.visibility = VISIBLE
        setDownloadState(TransferState.S_DOWNLOADING)
        resetProgress()
        resetCountdown()

        mDataSyncActive = true
    }

    /**
     * Unlike startDownload it ignores interruptions and keeps the current bar value; a network
     * problem or an SDK error refuses it outright.
     */
    fun startUpload() {
        if (!mDataSyncActive) {
            logMessage("(DashBoard进度条) 开始上传00：失败！数据同步进度条未激活！")
            return
        }
        mCompleteCountdownTimeOut = false

        if (mNetStatus != NetworkIndicatorState.S_NORMAL) {
            logMessage("(DashBoard进度条) 开始上传00：失败！当前网络为异常状态！")
            return
        }
        if (mSDKError) {
            logMessage("(DashBoard进度条) 开始上传00：失败！SDK中还是错误的！")
            return
        }
        logMessage("(DashBoard进度条) 开始上传0！")
        mDataSyncActive = true
        mDataSyncCompleted = false
        this.visibility = VISIBLE
        setDownloadState(TransferState.S_UPLOADING)
        resetCountdown()
    }

    /**
     * Stored without checks; read by the completion branches and by restoreCompleteCountdown.
     */
    fun updateDeviceDisconnected(disconnected: Boolean) {
        logMessage("(DashBoard进度条) 更新设备断开状态：disconnected=$disconnected")
        mDeviceDisconnected = disconnected
    }

    /**
     * Central state switch for both legs: the state passed in decides which field changes. It
     * clears the UI flags, takes the state's text when it has one, and rebuilds the flags in its
     * branch. It ends with refreshUi unless a completion hides the view. States without a branch
     * only clear the flags and redraw.
     */
    private fun setDownloadState(state: TransferState) {
        resetInterruptState()
        if (state.textResId != -1) {
            mProcessText = context.getString(state.textResId)
        }

        when (state) {
            TransferState.S_DOWNLOADING -> {
                logMessage("(DashBoard进度条) 切换数据同步状态00=> 下载中！")
                mDownloadState = state
                // showTag makes the icon visible, but with mIconResId still -1 from
                // resetInterruptState, updateTag hides it again unless an upload is running.
                showTag()
                mProgressVisible = true

                if (mUploadState == TransferState.S_UPLOADING) {
                    logMessage("(DashBoard进度条) 切换数据同步状态000=> 下载中，当前正在上传中，展示上传图标！")
                    mIconResId = Colors.iconUploading
                }

                updateTag()
            }

            TransferState.S_DOWNLOAD_COMPLETE -> {
                logMessage("(DashBoard进度条) 切换数据同步状态00=> 下载完成！")
                mDownloadState = state

                // Both flags drop here; case 3 below may turn the remain box back on.
                mRemainInfoVisible = false
                mProgressVisible = false

                //1.当前上传状态为：上云中
                if (mUploadState == TransferState.S_UPLOADING) {
                    //展示图标（中间步骤文本-数据上云中...）
                    logMessage("(DashBoard进度条) 切换数据同步状态000=> 下载完成，当前正在上传中，文本变回上传中状态！")
                    mProcessText = getContext().getString(mUploadState.textResId)
                }
                //2. 当前上传状态为：上传完成---> 检测到设备已经断开/或完成倒计时结束-直接隐藏 ，设备未处于断开状态 执行完成流程（正常）
                if (mUploadState == TransferState.S_UPLOAD_COMPLETE) {
                    // A disconnected device or an expired countdown skips the complete icon and
                    // hides at once, returning before refreshUi.
                    if (mDeviceDisconnected || mCompleteCountdownTimeOut) {
                        logMessage(
                            "(DashBoard进度条) 切换数据同步状态000=> 下载完成，检测到数据已经上传完毕，设备已断开，直接隐藏！"
                                    + "mDeviceDisconnected=" + mDeviceDisconnected + " mCompleteTimeOut=" + mCompleteCountdownTimeOut
                        )
                        completeAndHide()
                        return
                    }
                    logMessage("(DashBoard进度条) 切换数据同步状态000=> 下载完成，检测到数据已经上传完毕，5分钟消失定时器开启！")
                    // 0 selects the default countdown length.
                    startCompleteFlow(0)
                }

                //3. 当前上传状态为：中断状态 --> 展示【剩余数据框】
                if (mUploadState == TransferState.S_UPLOAD_INTERRUPTED) {
                    logMessage("(DashBoard进度条) 切换数据同步状态000=> 下载完成，数据上传中断中，剩余数据信息框继续展示！")
                    mRemainInfoVisible = true
                }
            }

            TransferState.S_UPLOADING -> {
                //展示图标（中间步骤文本-数据上云中...）
                logMessage("(DashBoard进度条) 切换数据同步状态00=> 上传中！")
                mUploadState = state

                showTag()

                //1.当前：下载状态为 下载中 ---> 不变化
                if (mDownloadState == TransferState.S_DOWNLOADING) {
                    logMessage("(DashBoard进度条) 切换数据同步状态000=> 上传中，当前正在下载中，下载进度条及文本不变！")
                    showTag()
                    mProgressVisible = true

                    // While both legs run, the step text goes back to the download's text,
                    // replacing the uploading text taken above.
                    mProcessText = getContext().getString(mDownloadState.textResId)
                }

                //2.当前：下载状态为 下载中断 ---> 展示 剩余信息框
                if (mDownloadState == TransferState.S_DOWNLOAD_INTERRUPTED) {
                    logMessage("(DashBoard进度条) 切换数据同步状态000=> 上传中，数据下载中断中，剩余数据信息框继续展示！")
                    mRemainInfoVisible = true
                }

                //展示上传图标
                mIconResId = Colors.iconUploading
                // The upload icon pulses whether or not a download is running.
                updateTag()
            }

            TransferState.S_UPLOAD_COMPLETE -> {
                logMessage("(DashBoard进度条) 切换数据同步状态00=> 上传完成！mDownloadState=$mDownloadState")
                mUploadState = state

                //1.当前：下载状态为 下载完成 ---> 检测到设备已经断开-直接隐藏 ，设备未处于断开状态 执行完成流程（正常）
                if (mDownloadState == TransferState.S_DOWNLOAD_COMPLETE) {
                    if (mDeviceDisconnected || mCompleteCountdownTimeOut) {
                        logMessage(
                            "(DashBoard进度条) 切换数据同步状态000=> 上传完成，检测到数据已经下载完毕，设备已断开，直接隐藏！"
                                    + "mDeviceDisconnected=" + mDeviceDisconnected + " mCompleteCountdownTimeOut=" + mCompleteCountdownTimeOut
                        )
                        completeAndHide()
                        return
                    }
                    logMessage("(DashBoard进度条) 切换数据同步状态000=> 上传完成，检测到数据已经下载完毕，5分钟消失定时器开启！")
                    startCompleteFlow(0)
                }

                //2.当前：下载状态为 下载中断---> 展示 剩余信息框
                if (mDownloadState == TransferState.S_DOWNLOAD_INTERRUPTED) {
                    logMessage("(DashBoard进度条) 切换数据同步状态000=> 上传完成，数据下载中断中，剩余数据信息框继续展示！")
                    mRemainInfoVisible = true

                    // Tag and bar row are removed, so only the remain box is shown.
                    hideTagAndProgress()
                }

                //3.当前：下载状态为 未下载 ---> 隐藏进度条
                if (mDownloadState == TransferState.S_DOWNLOAD_NONE) {
                    logMessage("(DashBoard进度条) 切换数据同步状态000=> 上传完成，当前未下载状态！隐藏进度条框！")
                    hideTagAndProgress()
                }

                //4.当前：下载状态为 下载中 ---> 展示下载状态框
                if (mDownloadState == TransferState.S_DOWNLOADING) {
                    logMessage("(DashBoard进度条) 切换数据同步状态000=> 上传完成，检测到数据正在下载中！展示下载状态！")
                    showTag()
                    mProgressVisible = true
                    mProcessText = getContext().getString(mDownloadState.textResId)
                    // Clearing the icon makes updateTag hide it, leaving the bar and the download
                    // text.
                    mIconResId = -1
                    updateTag()
                }
            }

            else -> {}
        }

        // The early returns above skip this when the view is being hidden.
        refreshUi()
    }


    /**
     * Stores the type, redraws the tag for it, then sets the remain-box flag. The flag is set
     * after the branches because setDownloadState(S_UPLOADING) inside them clears
     * mRemainInfoVisible. A running upload keeps its uploading look under either interruption.
     */
    private fun setInterruptType(type: ConnectionErrorType) {
        mInterruptedType = type

        //0.恢复正常
        if (mInterruptedType == ConnectionErrorType.T_NORMAL) {
            logMessage("(DashBoard进度条) 切换中断状态00=> 恢复正常！")
            showTag()
        }

        //1.设备断开
        if (mInterruptedType == ConnectionErrorType.T_D_DISCONNECTED) {
            logMessage("(DashBoard进度条) 切换中断状态00=> 设备断开！")
            if (mUploadState == TransferState.S_UPLOADING) {
                logMessage("(DashBoard进度条) 切换中断状态000=> 设备断开！ 当前正在上传中，恢复上传状态！")
                setDownloadState(TransferState.S_UPLOADING)
            } else if (mNetStatus != NetworkIndicatorState.S_NORMAL && mUploadState != TransferState.S_UPLOAD_COMPLETE) {
                logMessage("(DashBoard进度条) 切换中断状态000=> 设备断开！ 当前网络异常，恢复为网络异常状态！ UploadStatus=$mUploadState")
                setNetStatus(NetworkIndicatorState.S_ERROR)
            } else {
                logMessage("(DashBoard进度条) 切换中断状态000=> 设备断开！当前上传已经完成！隐藏进度框！")
                hideTagAndProgress()
            }
        }

        //2.蓝牙不可用
        if (mInterruptedType == ConnectionErrorType.T_BT_DISABLED) {
            logMessage("(DashBoard进度条) 切换中断状态00=> 蓝牙不可用！")
            if (mUploadState == TransferState.S_UPLOADING) {
                logMessage("(DashBoard进度条) 切换中断状态000=> 蓝牙不可用！ 当前正在上传中，恢复上传状态！")
                setDownloadState(TransferState.S_UPLOADING)
            } else if (mNetStatus != NetworkIndicatorState.S_NORMAL) {
                logMessage("(DashBoard进度条) 切换中断状态000=> 蓝牙不可用！ 当前网络异常，恢复为网络异常状态！")
                setNetStatus(NetworkIndicatorState.S_ERROR)
            } else {
                logMessage("(DashBoard进度条) 切换中断状态000=> 蓝牙不可用！ 当前上传已经完成！隐藏进度框！")
                hideTagAndProgress()
            }
        }

        //3.更新UI
        if (mInterruptedType !== ConnectionErrorType.T_NORMAL) {
            logMessage("(DashBoard进度条) 切换中断状态：更新中断UI00！ 恢复显示 剩余数据信息框！mInterruptedType=" + mInterruptedType)
            mRemainInfoVisible = true
            updateInterruptedUi()
        } else {
            logMessage("(DashBoard进度条) 切换中断状态：更新中断UI00！ 隐藏 剩余数据信息框！mInterruptedType=" + mInterruptedType)
            mRemainInfoVisible = false
        }

        // Runs after any refreshUi inside setDownloadState or setNetStatus, so the box flag set
        // just above is applied.
        refreshUi()
    }

    /**
     * Stores the status and its text, and sets the icon and progress flag for S_NORMAL and
     * S_ERROR; other statuses change only the text. It then redraws the tag and the rest.
     */
    private fun setNetStatus(status: NetworkIndicatorState) {
        logMessage("(DashBoard进度条) 切换网络状态0！")
        mNetStatus = status
        if (status.textResId != -1) {
            mProcessText = context.getString(mNetStatus.textResId)
        }

        when (mNetStatus) {
            NetworkIndicatorState.S_NORMAL -> {
                logMessage("(DashBoard进度条) 切换网络状态00=> 网络正常")
                mIconResId = -1
            }

            NetworkIndicatorState.S_ERROR -> {
                //网络错误 --》 红色惊叹号图标  隐藏 进度条：
                logMessage("(DashBoard进度条) 切换网络状态00=> 网络错误！！")
                mIconResId = Colors.iconNetError
                showTag()
                mProgressVisible = false
            }

            else -> {}
        }

        updateTag()
        refreshUi()
    }

    /**
     * Reverses hideTagAndProgress; a following updateTag still hides the icon when mIconResId is
     * -1.
     */
    private fun showTag() {
        binding.ivTag.visibility = VISIBLE
        binding.llProgressParent.visibility = VISIBLE
    }


    /**
     * First half of a pulse: over 1500 ms the icon fades to half alpha and shrinks to 80%. The
     * guard ends a loop that has been stopped.
     */
    private fun startFadeOut(view: ImageView) {
        if (!mPulseRunning) return

        view.animate()
            .alpha(0.5f)
            .scaleX(0.8f)
            .scaleY(0.8f)
            .setDuration(1500)
            .withEndAction { fadeIn(view) }
            .start()
    }

    /**
     * Second half: 1500 ms back to full alpha and size, so one cycle takes 3000 ms; pulseAgain
     * then decides whether to loop.
     */
    private fun fadeIn(view: ImageView) {
        view.animate()
            .alpha(1.0f)
            .scaleX(1.0f)
            .scaleY(1.0f)
            .setDuration(1500)
            .withEndAction { pulseAgain(view) }
    }

    /**
     * Checked after each cycle, so clearing mPulseRunning ends the loop at the next cycle end.
     */
    private fun pulseAgain(view: ImageView) {
        if (mPulseRunning) startPulse(view)
    }

}
