/*
 * Runs the same survey web page flow as DCTAppWebSiteActivity: extras are read with that class's
 * keys, the WebView loads the url with JavaScript on and caching off, and a JsBridge named
 * callbackWebView lets the page report completion. On that report, the bridge lowers the matching
 * survey's daily count, stamps its finish time, saves the list and posts events. Loading the url
 * is wrapped so any exception is dropped. bindViews relies on readExtras having already set id and
 * distributionId.
 */
package com.brirotro.vitalsmonitor.ui.dct

import org.greenrobot.eventbus.EventBus
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import app.ui.base.KeyboardHidingActivity
import com.brirotro.sdk.utils.GSON
import com.brirotro.vitalsmonitor.databinding.ActivityWebsiteBinding
import app.event.ProjectTimeResetEvent
import app.event.SurveyStateChangedEvent
import app.resources2.Ids
import app.resources2.ResourceIds2
import app.settings.SettingsStore
import app.event.SurveyFinishedEvent
import app.bp.DctSettingsUtils

class DCTAppWebSiteLandscapeActivity : KeyboardHidingActivity<ActivityWebsiteBinding>() {

    private var url: String? = null
    private var id: String? = null
    private var distributionId: String? = null

    override fun getLayoutResId(): Int {
        return Ids.activity_website
    }


    /**
     * Keys come from DCTAppWebSiteActivity, so an intent built by either createIntent is read the
     * same way.
     */
    override fun readExtras(bundle: Bundle) {
        url = bundle.getString(DCTAppWebSiteActivity.getUrlKey())
        id = bundle.getString(DCTAppWebSiteActivity.getIdKey())
        distributionId = bundle.getString(DCTAppWebSiteActivity.getDistributionIdKey())
    }

    override fun setupListeners() {
        setTitle(ResourceIds2.web_page_title)
        // A missing url makes the assertion throw inside the try; it is caught and ignored,
        // leaving an empty WebView and no message.
        try {
        Log.d("URL", url!!)
        binding.webview.loadUrl(url!!)} catch (e: Exception) {
        }
    }

    override fun setupData() {

    }

    override fun bindViews() {
        // Progress values from onProgressChanged run from 0 to 100, matching this max.
        binding.progressBar.max = 100
        binding.progressBar.progress = 0
        binding.webview.settings.javaScriptEnabled = true
        val jsBridge = JsBridge()
        // A null id leaves the bridge without one, and then no call from the page changes
        // anything.
        id?.let {
            jsBridge.setId(it)
        }
        distributionId?.let {
            jsBridge.setDistributionId(it)
        }
        // The page calls into this object through the global name callbackWebView.
        binding.webview.addJavascriptInterface(jsBridge, "callbackWebView")
        binding.webview.settings.setCacheMode(WebSettings.LOAD_NO_CACHE)

        // The bar becomes visible on each page start and disappears on finish, so links followed
        // in the page show it again.
        binding.webview.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                binding.progressBar.visibility = View.GONE
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                binding.progressBar.visibility = View.VISIBLE
            }
        }
        binding.webview.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                binding.progressBar.progress = newProgress
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                title?.let {
                    // Any title the page sends overrides web_page_title.
                    this@DCTAppWebSiteLandscapeActivity.title = it
                }
            }
        }



    }
    /**
     * One bridge per activity instance; its callbackSent flag means only the first qualifying call
     * from the page updates settings, and calls arrive on the WebView's JavaScript thread.
     */
    class JsBridge {
        private var callbackSent = false
        private var id: String? = null
        private var distributionId: String? = null
        fun setDistributionId(distributionId: String){
            this.distributionId = distributionId
        }

        fun setId(id: String) {
            this.id = id
        }


        // Called by the survey page; handled only once, it lowers the survey's daily count and stores the list
        @JavascriptInterface
        fun changeState(keyOfState: String?) {
            Log.e("survey_change_state", "js callback")
            if (!callbackSent) {
                if (!TextUtils.isEmpty(id)) {
                    // The flag is set before the work, so later calls from the page are ignored
                    // even if this one throws.
                    callbackSent = true
                    EventBus.getDefault().post(SurveyStateChangedEvent())
                    Log.e("survey_change_state", "js callback  id=$id")
                    val surveyList = DctSettingsUtils.getSurveys()
                    Log.e("survey_change_state", "old gson" + GSON.toJson(surveyList))
                    for (i in surveyList.indices) {
                        // Exact, case-sensitive match; each entry sharing the id is updated.
                        if (surveyList[i].id.equals(id, false)) {
                            // Null counts are left null; others lose one, e.g. 1 becomes 0 and 0
                            // becomes -1.
                            surveyList[i].dailyAvailableFreq = if (surveyList[i].dailyAvailableFreq == null) null else surveyList[i].dailyAvailableFreq!! - 1
                            surveyList[i].lastFinishTime = System.currentTimeMillis()
                        }
                    }
                    Log.e("survey_change_state", "new gson" + GSON.toJson(surveyList))
                    val dct_service_survey_list = GSON.toJson(surveyList)
                    // Saving the serialized list replaces the stored survey list as a whole.
                    SettingsStore.saveDctSurveyList(dct_service_survey_list)
                    // Posted after the save, carrying the same id and distribution id the activity
                    // received.
                    EventBus.getDefault().post(SurveyFinishedEvent(id!!, distributionId!!))

                }
            }
        }
    }

    /**
     * Web history is unwound one page per back press before the activity exits.
     */
    override fun handleBack() {
        if (binding.webview != null) {
            if (binding.webview.canGoBack()) {
                binding.webview.goBack()
            } else {
                exit()
            }
        } else {
            exit()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Posted every time the activity is destroyed, whether by back or by the system.
        EventBus.getDefault().post(ProjectTimeResetEvent(false, 30000L))
    }

    companion object {
        /**
         * The intent targets this class but uses DCTAppWebSiteActivity's keys, which is what
         * readExtras here expects.
         */
        fun createIntent(packageContext: Context, url: String, id: String, distributionId: String): Intent {
            val intent = Intent(packageContext, DCTAppWebSiteLandscapeActivity::class.java)
            intent.putExtra(DCTAppWebSiteActivity.getUrlKey(), url)
            intent.putExtra(DCTAppWebSiteActivity.getIdKey(), id)
            intent.putExtra(DCTAppWebSiteActivity.getDistributionIdKey(), distributionId)
                  return intent
        }

    }
}
