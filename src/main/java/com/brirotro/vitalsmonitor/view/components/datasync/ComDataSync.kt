/*
 * Shows the progress of one data sync, either a Bluetooth download or a network upload, as a card
 * whose view visibility, texts, theme colour, background and progress bar change with the sync
 * state. Callers report events such as start, progress, remaining data, interruption, signal
 * restore and completion. Each handler stores its texts or flags in fields, then calls a
 * visibility helper for the syncing, interrupt or banner layout. Most handlers then call setTheme,
 * which runs updateUi to push the stored texts, colours and background into the view binding. Once
 * syncComplete is set, the interrupt and restore handlers only record interruptState and leave the
 * view unchanged; a later progress value below 100 clears the flag and replays that state.
 */
package com.brirotro.vitalsmonitor.view.components.datasync

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import app.device.settings.SyncProgressFormatter
import app.sync.status.NetType
import app.sync.status.SyncInterruptType
import app.sync.status.SyncPhase
import app.sync.status.SyncStateInfo
import com.brirotro.vitalsmonitor.R
import com.brirotro.vitalsmonitor.databinding.ComDataSyncCardBinding
import com.brirotro.vitalsmonitor.log.Logger

class ComDataSync @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): LinearLayout(context, attrs, defStyleAttr) {
    private val tag = "ComDataSyncCard"

    // view Binding
    private val binding: ComDataSyncCardBinding =
        ComDataSyncCardBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Only read by showNetIcon in upload mode, where T_NET_MAIN selects iconDrawable and T_NET_SUB
     * selects subIconDrawable; changing it has no visible effect until refreshNetIcon runs.
     */
    private var netType: NetType = NetType.T_NET_MAIN
    /**
     * updateUi takes colorResId for the percent text and progress tint and bgResId for the
     * background from this value.
     */
    private var theme: ThemeColor = ThemeColor.T_BLUE
    /**
     * Recorded even while syncComplete is true, so updateProgress can later restore the matching
     * interrupt view; refreshNetIcon shows the error icon whenever this is not S_NORMAL.
     */
    private var interruptState: SyncInterruptType = SyncInterruptType.S_NORMAL

    // 同步类型
    private var syncMode: SyncMode = SyncMode.C_BT_DOWNLOAD
    private var title: String? = null
    private var subTitle: String? = null
    /**
     * Starts as the XML background; setTheme nulls it so updateUi loads the theme's bgResId
     * instead.
     */
    private var bgDrawable: Drawable? = null
    private var bannerDrawable: Drawable? = null
    private var iconDrawable: Drawable? = null
    /**
     * Shown only in upload mode when netType is T_NET_SUB.
     */
    private var subIconDrawable: Drawable? = null
    /**
     * Shown by showNetIcon in place of the network icon while interruptState is not S_NORMAL.
     */
    private var errIconDrawable: Drawable? = null
    private var tipText: String? = null  // 提示信息

    /**
     * Filled by setNoSignal and setSignalAbnormal and written to the text views by updateUi; they
     * are never cleared, only hidden by activateBanner and initView.
     */
    private var errMsg1: String? = null
    private var errMsg2: String? = null
    /**
     * Null hides tvRemainDataLeft in updateUi; a non-null value is formatted and shown again on
     * every theme change.
     */
    private var remainDataText: String? = null
    private var remainTimeText: String? = null
    private var deviceSn: String? = null

    /**
     * Set only by startInitDataSync and never reset here, so it reports whether an initial sync
     * was ever started.
     */
    private var initDataSync: Boolean = false // 初始化同步
    /**
     * Guards setNoSignal, setSignalAbnormal and restoreSignal from overwriting the completed view;
     * set at the end of dataSyncComplete, cleared by the start methods and by updateProgress's
     * correction.
     */
    private var syncComplete: Boolean = false // 数据同步完成

    init {
        // The TypedArray must be recycled after use; the finally block below does this even if
        // reading an attribute throws.
        val a = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.ComDataSync,
                0, 0)

        try {
            // 同步类型 C_BT_DOWNLOAD(蓝牙下载) 还是 C_WIFI_UPLOAD(网络上传)
            a.getString(R.styleable.ComDataSync_syncMode)?.let {
                // Unknown strings keep the default, e.g. "upload" gives C_WIFI_UPLOAD, while any
                // value not matched by fromCategory leaves C_BT_DOWNLOAD.
                syncMode = SyncMode.fromCategory(it) ?: syncMode
            }

            Logger.debug(tag, "(ComDataSync $syncMode) init！")

            // 主题颜色
            a.getString(R.styleable.ComDataSync_mainTheme)?.let {
                // Same fallback as syncMode: an unmatched theme name keeps T_BLUE.
                theme = ThemeColor.findByTheme(it) ?: theme
            }

            // 标题
            a.getString(R.styleable.ComDataSync_dataTitle)?.let {
                title = it
                binding.tvTitle.text = title
            }
            a.getString(R.styleable.ComDataSync_labelTitle)?.let {
                subTitle = it
                binding.tvSubTitle.text= subTitle
            }
            a.getString(R.styleable.ComDataSync_dataDescription)?.let {
                binding.tvDescText.text = it
            }

            // 背景
            bgDrawable = a.getDrawable(R.styleable.ComDataSync_dataBackground)
            // banner
            bannerDrawable = a.getDrawable(R.styleable.ComDataSync_bannerResImage)
            // Without a banner attribute the banner keeps the visibility set in the layout.
            bannerDrawable?.let {
                binding.ivBanner.visibility = VISIBLE
                binding.ivBanner.setImageDrawable(it)
            }

            // Icon 图标
            iconDrawable = a.getDrawable(R.styleable.ComDataSync_labelIcon)
            iconDrawable?.let {
                binding.ivIcon.visibility = VISIBLE
                binding.ivIcon.setImageDrawable(it)
            } ?: run {
                binding.ivIcon.visibility = GONE
            }
            // 网络改变时的图标
            subIconDrawable = a.getDrawable(R.styleable.ComDataSync_labelIconSub)
            // 同步错误时的图标
            errIconDrawable = a.getDrawable(R.styleable.ComDataSync_labelIconError)

            // 提示信息
            tipText = a.getString(R.styleable.ComDataSync_tipText)
            // A missing tip attribute hides the tip view entirely.
            tipText?.let {
                binding.tvTip.visibility = VISIBLE
                binding.tvTip.text = it
            } ?: run {
                binding.tvTip.visibility = GONE
            }

            // 断开设备信息默认隐藏
            when (syncMode) {
                SyncMode.C_BT_DOWNLOAD -> {
                    binding.llDisconnDevice.visibility = View.GONE  // 蓝牙断开设备时显示
                }
                SyncMode.C_WIFI_UPLOAD -> {
                    binding.llDisconnDevice.visibility = View.GONE  // 网络上传时不显示
                }
            }
            
            // 不显示Icon信息
            binding.ivIcon.visibility = View.GONE

            // 同步UI配置
            updateUi()

            // 初始化同步区域界面，将不用的隐藏
            initView()

        } finally {
            // Runs last, after updateUi and initView have already used the values read from the
            // array.
            a.recycle()
        }
    }

    /**
     * 初始化同步区域界面
     */
    private fun initView(){
        // Hides the progress, percent, remaining-data, error and icon views; the banner, tip and
        // disconnected-device views keep their current visibility.
        Logger.debug(tag, "(ComDataSync $syncMode) initView 初始化控件！隐藏一些控件！")
        // 默认隐藏的控件
        binding.llRemainInfo.visibility = View.GONE  //底部同步区域父容器
        binding.pbUploading.visibility = View.GONE  // 底部进度条
        binding.tvErrMsg1.visibility = View.GONE  // 错误信息1
        binding.tvErrMsg2.visibility = View.GONE  // 错误信息2
        binding.ivIcon.visibility = View.GONE  // 图标
        binding.tvPercent.visibility = View.GONE  // 进度百分比
        binding.tvRemainDataLeft.visibility = View.GONE  // 剩余数据
    }

    /**
     * 设置网络类型: 主网络 or 备用网络
     */
    fun setNetTypeMain() {
        Logger.debug(tag, "(ComDataSync $syncMode) setNetTypeToMain 设置网络类型: $netType")
        // Takes effect at the next refreshNetIcon call.
        netType = NetType.T_NET_MAIN
    }
    fun setNetTypeSub() {
        Logger.debug(tag, "(ComDataSync $syncMode) setNetTypeToSub 设置网络类型: $netType")
        netType = NetType.T_NET_SUB
    }

    /**
     * 是否已初始化同步
     */
    fun isInitDataSync(): Boolean {
        return initDataSync
    }

    /**
     * 数据同步是否已完成
     */
    fun isSyncComplete(): Boolean {
        return syncComplete
    }

    /**
     * 初始数据同步
     */
    fun startInitDataSync() {
        Logger.debug(tag, "(ComDataSync $syncMode) setInitDataSync 初始化同步！")
        // Puts the card into a clean blue banner state without changing progress or
        // interruptState.
        initDataSync = true
        syncComplete = false
        initView()
        setTheme(ThemeColor.T_BLUE)  // 设置主题颜色为蓝色
        activateBanner()  // 激活banner
    }

    /**
     * 数据同步开始
     * resetBar 为 true 时重置进度条
     * 蓝色主题
     */
    fun startDataSync(resetBar: Boolean) {
        Logger.debug(tag, "(ComDataSync $syncMode) startDataSync 同步开始！主题色：蓝")
        // Clears completion and any interruption so later interrupt events are handled again.
        syncComplete = false
        interruptState = SyncInterruptType.S_NORMAL

        // 设置同步的状态
        when (syncMode) {
            SyncMode.C_BT_DOWNLOAD -> {
                // Download mode takes its resource ids from SyncPhase, upload mode from
                // SyncStateInfo; the text reaches tvRemainTime only when setTheme runs updateUi
                // below.
                remainTimeText = context.getString(SyncPhase.S_SYNC_START.cmpDataResId)
            }
            SyncMode.C_WIFI_UPLOAD -> {
                remainTimeText = context.getString(SyncStateInfo.S_SYNC_START.cmpDataResId)
            }
        }

        // 同步区域激活
        activateSyncing()
        // 主题色→蓝色
        setTheme(ThemeColor.T_BLUE)
        // banner 激活
        activateBanner()
        // 重置进度条
        if (resetBar) {
            // Passing false keeps the current bar value, which updateProgress relies on when it
            // returns from a completed state.
            resetProgress()
        }
    }

    /**
     * 设置同步无信号
     * 红色主题
     * 中断状态
     */
    fun setNoSignal(){
        Logger.debug(tag, "(ComDataSync $syncMode) setNoSignal 设置无信号！主题色：红 中断状态:$interruptState")
        // Assigned before the completion check so the interruption is remembered even after
        // completion and can be replayed by updateProgress.
        interruptState = SyncInterruptType.S_INTERRUPTED_NO_SIGNAL

        // 如果数据已经同步完成，不再设置状态
        if (syncComplete) {
            Logger.debug(tag, "(ComDataSync $syncMode) setNoSignal 设置无信号：失败！数据已同步完成！")
            return
        }

        // 设置无信号的状态
        when (syncMode) {
            SyncMode.C_BT_DOWNLOAD -> {
                errMsg1 = context.getString(SyncPhase.S_NO_SIGNAL.errResId1)
                errMsg2 = context.getString(SyncPhase.S_NO_SIGNAL.errResId2)
            }
            SyncMode.C_WIFI_UPLOAD -> {
                errMsg1 = context.getString(SyncStateInfo.S_NO_SIGNAL.errResId1)
                errMsg2 = context.getString(SyncStateInfo.S_NO_SIGNAL.errResId2)
            }
        }

        // activateInterrupt sets visibility first; setTheme then runs updateUi, which writes the
        // new error texts; finally the bar drops to 0.
        activateInterrupt()
        setTheme(ThemeColor.T_RED)
        resetProgress()
    }


    /**
     * 数据同步完成
     * 绿色主题
     * 100%进度条
     * 不显示错误信息
     */
    fun dataSyncComplete() {
        // Does not look at interruptState, so completion replaces an interrupt view while the
        // recorded interruptState stays as it was.
        Logger.debug(tag, "(ComDataSync $syncMode) dataSyncComplete 设置同步完成！主题色：绿")

        when (syncMode) {
            SyncMode.C_BT_DOWNLOAD -> {
                remainDataText = context.getString(SyncPhase.S_SYNC_COMPLETE.cmpDataResId)
                remainTimeText = context.getString(SyncPhase.S_SYNC_COMPLETE.cmpTimeResId)
            }

            SyncMode.C_WIFI_UPLOAD -> {
                remainDataText = context.getString(SyncStateInfo.S_SYNC_COMPLETE.cmpDataResId)
                remainTimeText = context.getString(SyncStateInfo.S_SYNC_COMPLETE.cmpTimeResId)
            }
        }

        // Keeps the progress area visible so the completion texts and the full bar can be seen.
        activateSyncing()  //还是显示 同步进度区域
        // 绿色主题
        setTheme(ThemeColor.T_GREEN)
        // 进度条设为100%
        updateProgress(100)
        // 激活banner
        activateBanner()

        // Set after updateProgress(100); since 100 is not below 100, the correction branch in
        // updateProgress would not run either way.
        syncComplete = true
    }

    /**
     * 数据同步中断：info 信号异常
     * 红色主题
     * 中断状态
     */
    fun setSignalAbnormal(){
        Logger.debug(tag, "(ComDataSync $syncMode) setSignalAbnormal 设置信号异常！主题色：红 mInterruptedStatus$interruptState")
        // Recorded before the completion check, as in setNoSignal.
        interruptState = SyncInterruptType.S_INTERRUPTED_SIGNAL_ABNORMAL

        // 如果数据已经同步完成，不再设置状态
        if (syncComplete) {
            Logger.debug(tag, "(ComDataSync $syncMode) setSignalAbnormal 设置信号异常：失败！数据已同步完成！")
            return
        }

        // 设置信号异常的状态
        when (syncMode) {
            SyncMode.C_BT_DOWNLOAD -> {
                errMsg1 = context.getString(SyncPhase.S_SIGNAL_ABNORMAL.errResId1)
                errMsg2 = context.getString(SyncPhase.S_SIGNAL_ABNORMAL.errResId2)
            }
            SyncMode.C_WIFI_UPLOAD -> {
                errMsg1 = context.getString(SyncStateInfo.S_SIGNAL_ABNORMAL.errResId1)
                errMsg2 = context.getString(SyncStateInfo.S_SIGNAL_ABNORMAL.errResId2)
            }
        }

        activateInterrupt()
        setTheme(ThemeColor.T_RED)
        resetProgress()
    }


    /**
     * 数据同步中断信号恢复：info 信号恢复
     * 蓝色主题
     * 正常状态
     */
    fun restoreSignal(){
        Logger.debug(tag, "(ComDataSync $syncMode) setSignalRestore 信号恢复！中断状态:$interruptState")
        // Resets the state even after completion; unlike the interrupt handlers this leaves the
        // progress bar value untouched.
        interruptState = SyncInterruptType.S_NORMAL  // 改变状态

        // 如果数据已经同步完成，不再设置状态
        if (syncComplete) {
            Logger.debug(tag, "(ComDataSync $syncMode) setSignalRestore 信号恢复：失败！数据已同步完成！")
            return
        }

        activateSyncing()
        setTheme(ThemeColor.T_BLUE)
        activateBanner()
    }

    /**
     * 更新界面 进度条
     */
    @SuppressLint("SetTextI18n")
    fun updateProgress(progress: Int) {
        Logger.debug(tag, "(ComDataSync $syncMode) updateProgress 更新进度条：$progress！ 中断状态=$interruptState")
        // Values outside 0..100 leave the bar and percent text unchanged but still reach the
        // correction below, e.g. -1 after completion counts as below 100.
        if (progress in 0..100) {
            binding.pbUploading.progress = progress
            binding.tvPercent.text = "${progress}%"
        }

        // 如果数据同步已经完成，又收到小于100的进度，需要矫正状态
        if (syncComplete) {

            // Example: after completion with interruptState S_INTERRUPTED_NO_SIGNAL, progress 40
            // sets the bar to 40%, clears syncComplete and calls setNoSignal, which turns the card
            // red and resets the bar to 0; with S_NORMAL, startDataSync(false) keeps the 40%.
            if (progress < 100) {
                Logger.debug(tag, "(ComDataSync $syncMode) updateProgress 更新进度条：完成状态之后的状态矫正!")
                when(interruptState){
                    SyncInterruptType.S_INTERRUPTED_SIGNAL_ABNORMAL -> {
                        Logger.debug(tag, "(ComDataSync $syncMode) updateProgress 更新进度条：当前信号异常！切换为 信号异常状态!")
                        // Must be cleared first, because setSignalAbnormal returns early while
                        // syncComplete is true; setNoSignal below needs the same step.
                        syncComplete = false   // 完成状态矫正
                        setSignalAbnormal()
                    }
                    SyncInterruptType.S_INTERRUPTED_NO_SIGNAL -> {
                        Logger.debug(tag, "(ComDataSync $syncMode) updateProgress 更新进度条：当前无信号！切换为 无信号状态!")
                        syncComplete = false // 完成状态矫正
                        setNoSignal()
                    }
                    else -> {
                        // startDataSync clears syncComplete itself and keeps the bar value because
                        // resetBar is false.
                        startDataSync(false)
                    }
                }
            }
        }
    }

    /**
     * 更新设备名称、剩余数据、同步剩余的时间
     */
    fun updateRemainInfo(
        device: String?,  //设备名称
        remainBlockTime: String,   //剩余数据块或者时间
        estimate: String?,      //实际预估剩余时间
    ) {
        Logger.debug(tag, "(ComDataSync $syncMode) updateRemainInfo 更新剩余数据信息：device=$device 剩余块数换算=$remainBlockTime 实际预估=$estimate")
        // Kept for activateInterrupt, which shows the disconnected-device row in download mode
        // only when this is not null or blank.
        this.deviceSn = device
        binding.tvDisconnDeviceSN.text = device

        this.remainDataText = remainBlockTime
        // Also stored in remainDataText above, so the next updateUi call formats and shows the
        // same text again.
        SyncProgressFormatter.highlightNumbers(binding.tvRemainDataLeft, remainBlockTime)
        binding.tvRemainDataLeft.visibility = View.VISIBLE

        // A null estimate keeps whatever time text is already shown.
        estimate?.let {
            binding.tvRemainTime.text = it
        }
    }

    /**
     * 刷新网络图标
     * 1、根据错误状态来换网络信号为错误状态图标
     * 2、根据网络状态把网络图标改为 主网络或者备用网络 所对应的网络图标
     */
    fun refreshNetIcon(){
        // Any state other than S_NORMAL, whether no signal or signal abnormal, selects the error
        // icon.
        showNetIcon(interruptState != SyncInterruptType.S_NORMAL)
    }

    /**
     * 重置进度条
     */
    private fun resetProgress(){
        // Changes only the views; no stored field holds the progress value.
        binding.pbUploading.progress = 0
        binding.tvPercent.text = "0%"
    }

    /**
     * 激活同步状态区域
     * 隐藏断开连接设备的区域
     */
    private fun activateSyncing(){
        Logger.debug(tag, "(ComDataSync $syncMode) setSyncingActivate 激活同步进度相关！")
        // Hidden here; only activateInterrupt can show it.
        binding.llDisconnDevice.visibility = View.GONE // 默认不显示，除非是 S_INTERRUPTED 中断状态的时候显示
        binding.llRemainInfo.visibility = View.VISIBLE  //底部同步区域父容器
        binding.tvPercent.visibility = View.VISIBLE  // 百分比
        binding.tvRemainDataLeft.visibility = View.VISIBLE  // 剩余数据
        binding.pbUploading.visibility = View.VISIBLE  // 底部进度条
        binding.tvRemainTime.visibility = View.VISIBLE  // 剩余时间
    }

    /**
     * 中断: 1、隐藏banner、提示、进度条、进度百分比、剩余时间
     * 2、显示剩余数据、错误信息1、2
     * 3、下载模式下有设备信息时显示断开设备信息
     */
    private fun activateInterrupt(){
        Logger.debug(tag, "(ComDataSync $syncMode) setInterruptActivate 激活中断信息相关！")
        // Switches the bottom area from progress to error display: remaining data and both error
        // lines stay visible, while the bar, percent, remaining time, banner and tip are hidden.
        binding.llRemainInfo.visibility = View.VISIBLE  //底部同步区域父容器
        binding.tvRemainDataLeft.visibility = View.VISIBLE  // 剩余数据
        binding.tvPercent.visibility = View.GONE  //百分比隐藏
        binding.pbUploading.visibility = View.GONE  // 底部进度条隐藏
        binding.tvRemainTime.visibility = View.GONE  // 隐藏剩余时间
        binding.ivBanner.visibility = View.GONE // banner 绿色或者蓝色隐藏
        binding.tvTip.visibility = View.GONE  // 中断时隐藏提示
        binding.tvErrMsg1.visibility = View.VISIBLE  // 错误信息1
        binding.tvErrMsg2.visibility = View.VISIBLE  // 错误信息2

        when (syncMode) {
            SyncMode.C_BT_DOWNLOAD -> {
                // 展示是否连接设备信息
                Logger.debug(tag, "(ComDataSync $syncMode) setInterruptActivate 当设备信息 mCurrDownloadDeviceSN=$deviceSn！")
                // A blank or missing device SN hides the row, so a download interrupted before
                // updateRemainInfo ran shows no device.
                if (deviceSn.isNullOrBlank()) {
                    Logger.debug(tag, "(ComDataSync $syncMode) setInterruptActivate 当前无设备信息，不显示断开设备信息！")
                    binding.llDisconnDevice.visibility = View.GONE
                } else {
                    binding.llDisconnDevice.visibility = View.VISIBLE
                }
            }
            SyncMode.C_WIFI_UPLOAD -> {
                binding.llDisconnDevice.visibility = View.GONE
            }
        }
    }

    /**
     * 激活banner
     */
    private fun activateBanner() {
        Logger.debug(tag, "(ComDataSync $syncMode) setBannerActivate 激活banner！")
        // Also hides both error lines, so every caller of this helper leaves the interrupt view;
        // the tip is shown only in download mode.
        binding.ivBanner.visibility = View.VISIBLE // banner 绿色或者蓝色显示
        // 提示
        when (syncMode) {
            SyncMode.C_BT_DOWNLOAD -> {
                binding.tvTip.visibility = View.VISIBLE  // 显示提示
            }

            SyncMode.C_WIFI_UPLOAD -> {
                binding.tvTip.visibility = View.GONE  // 隐藏提示
            }
        }
        // 错误信息隐藏
        binding.tvErrMsg1.visibility = View.GONE  // 错误信息1
        binding.tvErrMsg2.visibility = View.GONE  // 错误信息2
    }

    /**
     * 根据主题色来实时修改背景
     */
    private fun setTheme(newTheme: ThemeColor) {
        Logger.debug(tag, "(ComDataSync $syncMode) 切换主题！theme=$newTheme")
        this.theme = newTheme
        // Because of this reset the XML background lasts only until the first theme change;
        // afterwards updateUi always loads the theme's background.
        bgDrawable = null // 每次切换主题就重置背景
        updateUi()
    }

    /**
     * 更新UI
     * 主题颜色
     * 背景
     * 进度条样式
     */
    private fun updateUi() {

        // Null texts other than remainDataText keep the previous view text instead of clearing it,
        // so old error messages stay in their hidden views until replaced.
        Logger.debug(tag, "(ComDataSync $syncMode) 更新UI！成功！剩余文本=$remainDataText 剩余时间=$remainTimeText")
        // 剩余文本
        //tvRemainDataLeft
        remainDataText?.let {
            SyncProgressFormatter.highlightNumbers(binding.tvRemainDataLeft, it)
            binding.tvRemainDataLeft.visibility = View.VISIBLE
        } ?: run {
            binding.tvRemainDataLeft.visibility = View.GONE
        }

        // 剩余时间
        // tvRemainTime
        remainTimeText?.let {
            binding.tvRemainTime.text = it
        }

        // 错误信息1
        errMsg1?.let {
            binding.tvErrMsg1.text = it
        }

        // 错误信息 2
        errMsg2?.let {
            binding.tvErrMsg2.text = it
        }

        // 设置百分比文字颜色（使用主题色）
        binding.tvPercent.setTextColor(
            ContextCompat.getColor(context, theme.colorResId)
        )

        // 设置背景
        bgDrawable = bgDrawable ?: ContextCompat.getDrawable(context, theme.bgResId)
        // bgDrawable was filled from theme.bgResId if it was null, and that cached drawable is
        // reused until the next setTheme clears it.
        binding.rlComRoot.background = bgDrawable

        // 进度条颜色（主题色）
        binding.pbUploading.progressTintList = ColorStateList.valueOf(
                ContextCompat.getColor(context, theme.colorResId)
        )
    }

    /**
     * 展示图标
     *
     * @param error 是否展示错误信息
     * 1、展示错误图标
     * 2、根据网络类型，显示对应的网络图标信息
     */
    private fun showNetIcon(error: Boolean) {
        Logger.debug(tag, "(ComDataSync $syncMode) 展示网络图标！error=$error 当前网络类型=$netType")
        // With error true and no error drawable the icon is left as it was; download mode ignores
        // netType and always uses iconDrawable.
        if (error) {
            errIconDrawable?.let {
                binding.ivIcon.visibility = View.VISIBLE
                binding.ivIcon.setImageDrawable(it)
            }
        } else {
            when (syncMode) {
                SyncMode.C_BT_DOWNLOAD -> {
                    iconDrawable?.let {
                        binding.ivIcon.visibility = View.VISIBLE
                        binding.ivIcon.setImageDrawable(it)
                    }
                }
                SyncMode.C_WIFI_UPLOAD -> {
                    // NetType values other than T_NET_MAIN and T_NET_SUB leave the icon unchanged.
                    when (netType) {
                        NetType.T_NET_MAIN -> {
                            iconDrawable?.let {
                                binding.ivIcon.visibility = View.VISIBLE
                                binding.ivIcon.setImageDrawable(it)
                            }
                        }
                        NetType.T_NET_SUB -> {
                            subIconDrawable?.let {
                                binding.ivIcon.visibility = View.VISIBLE
                                binding.ivIcon.setImageDrawable(it)
                            }
                        }
                        else -> {
                            // 其他
                        }
                    }
                }
            }
        }
    }

}
