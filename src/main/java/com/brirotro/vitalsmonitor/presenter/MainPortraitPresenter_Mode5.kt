/*
 * Drives a step-count screen: once a stored step-authorization flag is set, a Timer ticks every
 * minute, and each tick queries vitals through VitalRepository; the latest patch is shown in the
 * view and checked for whether the band is worn. Authorization runs as a chain: fetchToken gets a
 * token, TokenCallback saves it and calls requestAuthorization, AuthorizationCallback opens the
 * returned URL in the web view dialog, and the page's JSON becomes a CommandResult posted on
 * EventBus. onEventVVWebViewParsed receives that result on the main thread and either saves the
 * flag and starts polling, or stops polling and offers a retry. onCreate registers with EventBus,
 * and onDestroy must unregister, stop the timer and close the dialogs.
 */
package com.brirotro.vitalsmonitor.presenter

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.webkit.JavascriptInterface
import androidx.appcompat.app.AlertDialog
import app.base2.BaseFragment
import app.bp.DateFormatter
import app.connection.UserManager
import app.data.ErrorHandlingObserver
import app.data.VitalRepository
import app.event.CommandResult
import app.event.TimeSystemUnitChanged
import app.error.ApiError
import com.brirotro.vitalsmonitor.R
import bindings.bindToLifecycle
import app.settings.AppInfoStore
import app.vitals.view.CancelSaveView
import app.vitals.view.LayoutLifecycleView
import app.webview.HtmlParser
import app.webview.PageLoadFilter
import app.webview.WebViewDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import com.brirotro.vitalsmonitor.model.ActivityDataModel
import com.brirotro.vitalsmonitor.model.AuthorizationModel
import com.brirotro.vitalsmonitor.model.PatchDataModel
import com.brirotro.vitalsmonitor.model.QueryDataModel
import com.brirotro.vitalsmonitor.model.TokenModel
import java.net.URI
import java.net.URISyntaxException
import java.util.Timer
import java.util.TimerTask
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

// Mode 5: polls step data once the third-party account has been authorized through the web view
class MainPortraitPresenter_Mode5(fragment: BaseFragment) : DevicePresenter<CancelSaveView>(fragment),
        LayoutLifecycleView {

    /**
     * Created in onCreate; as a lateinit property, any read before that, including from onDestroy,
     * throws.
     */
    lateinit var mDlgVVWebView: WebViewDialog
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    /**
     * Guards startPolling and stopPolling so at most one Timer runs, and is read again inside each
     * tick so a tick that fires after stopPolling does nothing.
     */
    private var polling: Boolean = false
    /**
     * Counts consecutive query results with no patches; reset on real data or once the wear
     * warning has been triggered.
     */
    private var retryCount: Int = 0
    /**
     * Cached so a time-unit change can re-render the last result without a new query.
     */
    private var lastActivityData: ActivityDataModel? = null
    /**
     * Holds only the wear-warning dialog; the other AlertDialogs here are not tracked, so
     * dismissDialog closes only this one.
     */
    private var dialog: AlertDialog? = null
    /**
     * An empty value makes showWearDialog use the generic message instead of the check-window
     * message.
     */
    private var wornMessage = ""

    override fun onCreate() {
        super.onCreate()
        // EventBus rejects a second register call for the same subscriber, so the check keeps a
        // repeated onCreate harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        mDlgVVWebView = WebViewDialog(context)
    }

    override fun onDestroy() {
        if (mDlgVVWebView.isShowing) {
            mDlgVVWebView.dismiss()
        }
        dismissDialog()
        // Without this, the timer thread would keep scheduling queries after the presenter is
        // destroyed.
        stopPolling()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    override fun onStarted() {
        super.onStarted()
        // Polling resumes only when authorization succeeded earlier; otherwise the user starts
        // authorization through refreshLayout.
        if (UserManager.loadStepAuthorized(context)) {
            view.showCancelDialog()
            startPolling()
        }
    }

    /**
     * Re-renders the cached result so the formatted last-update time follows the new time
     * settings; before the first successful query it does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventTimeSystemUnitChange(event: TimeSystemUnitChanged) {
        //update UI
        lastActivityData?.let {
            val steps = it.steps.toString()
            val modifyTime = context.getString(
                R.string.last_update_colon,
                DateFormatter.formatTime(context.applicationContext, it.lastUpdateTime)
            )
            view.showSaveResult(
                steps,
                modifyTime
            )
        }
    }

    /**
     * Posted from parseHtml, which does not run on the main thread; ThreadMode.MAIN moves delivery
     * there so the view and dialogs can be touched. showCancelDialog runs on both outcomes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventVVWebViewParsed(event: CommandResult) {
        view.showCancelDialog()
        if (event.success) {
            // The flag is saved before polling starts so onStarted can resume polling next time.
            UserManager.saveStepAuthorized(context, true)
            startPolling()
            AlertDialog.Builder(context)
                .setMessage(R.string.step_authorize_success_content)
                .setPositiveButton(
                    R.string.ok, null)
                .show()
            return
        }
        // The failure message appends the code in parentheses, e.g. "(400)", or "(-1)" when
        // parseHtml did not recognise the code; Retry restarts the whole chain from fetchToken.
        stopPolling()
        AlertDialog.Builder(context)
            .setMessage(
                context.getString(R.string.step_authorize_error_content) + "(" + event.code + ")"
            )
            .setNegativeButton(
                R.string.cancel,
                null)
            .setPositiveButton(
                R.string.step_authorize_error_retry,
                { dialog, which ->
                    fetchToken()
                }).show()
    }

    // 获取腕带的在线状态的周期
    private fun formatCheckWindow(time: Long, timeUnit: Int): String {
        // Builds "number space unit", e.g. time 5 with unit 3 gives "5 " plus the minute string;
        // any unit other than 2, 3 or 4 gets the sampling_times label.
        return when (timeUnit) {
            2 -> //SECONDS
                time.toString() + " " + context.getString(R.string.second)
            3 -> //MINUTES
                time.toString() + " " + context.getString(R.string.minute)
            4 -> //HOURS
                time.toString() + " " + context.getString(R.string.hour)
            else -> time.toString() + " " + context.getString(R.string.sampling_times)
        }
    }

    override fun refreshLayout() {
        // While polling is active a refresh does nothing; otherwise the user is asked to
        // reauthorize, which starts fetchToken.
        if (polling) {
            return
        }
        AlertDialog.Builder(context)
            .setTitle(
                R.string.tips)
            .setMessage(R.string.step_authorize_reset)
            .setPositiveButton(
                R.string.ok,
                { dialog, which ->
                    // 重新授权
                    fetchToken()
                }).show()
    }

    // 判断手机中是否安装了指定的软件
    private fun isPackageInstalled(packname: String): Boolean {
        // NameNotFoundException leaves packageInfo null, so a missing package yields false.
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packname, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return packageInfo != null
    }

    private fun dismissDialog() {
        // The field is not cleared after dismissal; showWearDialog's isShowing check is what
        // prevents stacking.
        dialog?.apply {
            if (isShowing) {
                dismiss()
            }
        }
    }

    private fun requestAuthorization() {
        // Requires a saved account with a non-null organization name; a missing user name is sent
        // as an empty string.
        val account = UserManager.loadAccount(context)!!
        var garminName: String? = AppInfoStore.garminName
        // Falls back to a literal name when the stored value is null or empty.
        if (garminName.isNullOrEmpty()) {
            garminName = "Garmin"
        }
        VitalRepository.getInstance(context).authorizeThirdParty(
            account.organizationName!!, garminName!!, account.userName ?: ""
        ).observeOn(AndroidSchedulers.mainThread()).bindToLifecycle(lifecycleOwner)
            .subscribe(AuthorizationCallback(context, view))
    }

    private fun fetchToken() {
        // This loading indicator is dismissed by TokenCallback on error, or later by
        // AuthorizationCallback, so it stays up across the token and authorization requests.
        view.showLoading(false)
        VitalRepository.getInstance(context).getToken().observeOn(AndroidSchedulers.mainThread())
            .bindToLifecycle(lifecycleOwner)
            .subscribe(TokenCallback(context))
    }

    private fun queryVitalsOnUiThread() {
        // Called from the Timer thread; posting to the UI thread keeps view access and the
        // lifecycle binding on the main thread. Missing names are sent as empty strings.
        activity.runOnUiThread {
            val account = UserManager.loadAccount(context)!!
            VitalRepository.getInstance(context)
                .queryData(account.organizationName ?: "", account.userName ?: "")
                .observeOn(AndroidSchedulers.mainThread())
                .bindToLifecycle(lifecycleOwner)
                .subscribe(QueryCallback(context))
        }
    }

    private fun handleActivityData(dataModel: ActivityDataModel?) {
        // Non-null data updates the step count and time, then shows the wear warning with the
        // check window when wornOn is false, or closes it when true.
        dataModel?.let {
            val steps = it.steps.toString()
            val modifyTime = context.getString(
                R.string.last_update_colon,
                DateFormatter.formatTime(context.applicationContext, it.lastUpdateTime)
            )
            view.showSaveResult(steps, modifyTime)
            if (!dataModel.wornOn) {
                wornMessage = formatCheckWindow(it.wornOnCheckWindow, it.wornOnCheckWindowUnit)
                showWearDialog()
            } else {
                dismissDialog()
            }
            return
        }
        // Null vitals clear the check window so the generic warning text is used.
        wornMessage = ""
        showWearDialog()
    }

    private fun loadAuthPage(dataModel: AuthorizationModel) {
        mDlgVVWebView.showUrl(dataModel.url)
        // The filter limits which pages the dialog loads, and the parser receives the loaded
        // page's HTML.
        mDlgVVWebView.setFilter(HostUrlFilter())
        mDlgVVWebView.attachParser(object : HtmlParser {
            // Needed for the page's JavaScript to call this method; such calls arrive off the main
            // thread, which is why the result goes through EventBus.
            @JavascriptInterface
            override fun parseHtml(htmlContent: String?) {
                var htmlContentFix = htmlContent
                // Strips every tag so only the body text, expected to be JSON, remains, e.g.
                // "<pre>{"code":200}</pre>" becomes "{"code":200}".
                htmlContentFix = Regex("</?[^>]+>").replace(
                    htmlContentFix!!,
                    ""
                )
                // Removes tab and carriage-return characters, plus the listed anchor fragments,
                // before JSON parsing.
                htmlContentFix = Regex("<a>\\s*|\t|\r|\n</a>").replace(
                    htmlContentFix!!,
                    ""
                )
                val jObj = JSONObject(htmlContentFix)
                // Only 200 counts as success; 400, 600000 and 600001 fail with their code kept,
                // and any other code fails with code forced to -1.
                var code = jObj.getInt("code")
                val success: Boolean
                if (code == 200) {
                    success = true
                    println("=授权成功：恭喜您已经授权成功!")
                } else if (code == 400) {
                    success = false
                    System.out.println("=授权错误：400 msg=" + jObj.getString("message"))
                } else if (code == 600000) {
                    success = false
                    System.out.println("=授权错误：600000 msg=" + jObj.getString("message"))
                } else if (code == 600001) {
                    success = false
                    System.out.println("=授权错误：600001 msg=" + jObj.getString("message"))
                } else {
                    success = false
                    code = -1
                    println("=致命警告：没有获取到关键信息!")
                }
                // The web view closes before the result is posted, so the result dialogs appear
                // over the screen rather than over the page.
                mDlgVVWebView.dismissIfShowing()
                EventBus.getDefault().post(CommandResult(success, code, null))
            }
        })
    }

    @SuppressLint("StringFormatInvalid")
    private fun showWearDialog() {
        // Keeps repeated empty ticks or unworn results from stacking warning dialogs.
        if (dialog?.isShowing == true) {
            return
        }
        var notWearMessage = context.getString(R.string.step_below_3_minutes)
        // The check-window text is inserted into the warning only when handleActivityData supplied
        // one.
        if (wornMessage != "") {
            notWearMessage = context.getString(R.string.s_not_wear_warning, wornMessage)
        }
        dialog = AlertDialog.Builder(context)
            .setMessage(notWearMessage)
            .setNegativeButton(
                R.string.cancel,
                null)
            .setPositiveButton(
                R.string.migrate_go_garmin,
                { dialog, which ->
                    // 启动其他的APP
                    val packname = "com.garmin.android.apps.connectmobile"
                    val packageManager = context.packageManager
                    // Opens the companion app when installed; otherwise asks whether to go to its
                    // store listing.
                    if (isPackageInstalled(packname)) {
                        val intent = packageManager.getLaunchIntentForPackage(packname)
                        view.startActivity(intent)
                    } else {
                        AlertDialog.Builder(context)
                            .setMessage(R.string.migrate_goto_google_play)
                            .setNegativeButton(
                                R.string.cancel, null)
                            .setPositiveButton(
                                R.string.confirm, { dialog, which ->
                                    try {
                                        // First tries the market: scheme; if starting it throws
                                        // ActivityNotFoundException, the catch opens the https
                                        // details page instead.
                                        val intent = Intent(
                                            "android.intent.action.VIEW",
                                            Uri.parse("market://details?id=$packname")
                                        )
                                        view.startActivity(intent)
                                    } catch (e: ActivityNotFoundException) {
                                        val intent = Intent(
                                            "android.intent.action.VIEW",
                                            Uri.parse("https://play.google.com/store/apps/details?id=$packname")
                                        )
                                        view.startActivity(intent)
                                    }
                                }).show()
                    }
                }).show()
    }

    private fun startPolling() {
        if (polling) {
            return
        }
        // A cancelled Timer cannot be rescheduled, so each start builds a new Timer and task.
        timer = Timer()
        timerTask = object : TimerTask() {
            override fun run() {
                if (!polling) {
                    return
                }
                queryVitalsOnUiThread()
            }
        }
        // First tick after 500 ms, then every 60 000 ms, all on the Timer's own thread.
        timer!!.schedule(timerTask, 500, 60 * 1000)
        polling = true
    }

    private fun stopPolling() {
        if (!polling) {
            return
        }
        // Cancelling the Timer also ends its thread; the task is cancelled too so a pending run is
        // dropped.
        timerTask?.cancel()
        timer?.cancel()
        polling = false
    }

    /**
     * Inside the inner callbacks the qualified this@ reference targets the presenter's view, not
     * the constructor parameter.
     */
    private inner class AuthorizationCallback(context: Context, view: CancelSaveView) :
        ErrorHandlingObserver<AuthorizationModel>(context, view) {

        override fun handleError(error: ApiError) {
            this@MainPortraitPresenter_Mode5.view.dismissLoading()
            // 处理更多的错误详情。如果需要的话。
            this@MainPortraitPresenter_Mode5.view.showError(error)
        }

        override fun handleResult(dataModel: AuthorizationModel) {
            this@MainPortraitPresenter_Mode5.view.dismissLoading()
            loadAuthPage(dataModel)
        }
    }

    private inner class TokenCallback(context: Context) : ErrorHandlingObserver<TokenModel>(context) {

        override fun handleError(error: ApiError) {
            this@MainPortraitPresenter_Mode5.view.dismissLoading()
            // 处理更多的错误详情。如果需要的话。
            this@MainPortraitPresenter_Mode5.view.showError(error)
        }

        override fun handleResult(dataModel: TokenModel) {
            // The token is stored before requesting authorization; the loading indicator stays
            // until AuthorizationCallback finishes.
            UserManager.saveStepToken(context, dataModel.token)
            // 成功：保留token，申请授权
            requestAuthorization()
        }
    }

    private inner class QueryCallback(context: Context) : ErrorHandlingObserver<QueryDataModel>(
        context
    ) {

        /**
         * Query errors are ignored: retryCount is unchanged and the next tick queries again.
         */
        override fun handleError(error: ApiError) {
            // 处理更多的错误详情。如果需要的话。
        }

        override fun handleResult(dataModel: QueryDataModel) {
            val patchData = dataModel.list
            // Two consecutive empty results trigger the wear warning and reset the counter, so
            // empty ticks three and four would trigger it again if it was closed.
            if (patchData == null || patchData.isEmpty()) {
                retryCount++
                if (retryCount >= 2) { //两次没数据，手环可能不在线
                    retryCount = 0
                    showWearDialog()
                }
                return
            }
            // Only the list's last element is used; its vitals may be null, which reaches
            // handleActivityData as the no-data case.
            val lastPatch: PatchDataModel = patchData.last()
            val activityData = lastPatch.vitals
            retryCount = 0
            lastActivityData = activityData
            handleActivityData(activityData)
        }
    }

    /**
     * Accepts a page only when its host contains the vendor token, ignoring case, so subdomains
     * pass; anything else is blocked.
     */
    private class HostUrlFilter : PageLoadFilter {
        override fun shouldLoad(loadingUrl: String?): Boolean {
            // A URL without a host yields a null host, and a malformed URL makes URI throw; both
            // are rejected.
            val host = try {
                URI(loadingUrl ?: return false).host
            } catch (e: URISyntaxException) {
                null
            } ?: return false
            return host.contains("examplevendor", true) ||
                    host.contains("examplevendors", true)
        }
    }
}
