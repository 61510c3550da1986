/*
 * Shows the page given by the url extra in a WebView built in code and added to the llWeb
 * container. readExtras takes title and url, bindViews sets the title and creates the WebView, and
 * setupData wires the back and retry buttons. When no network is available at setup the empty
 * layout is shown instead, and the retry button loads the page once the network is back. The
 * WebView is paused and resumed with the activity and torn down in onDestroy.
 */
package com.brirotro.vitalsmonitor.ui.settings

import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import app.ui.base.LockedBackActivity
import com.gyf.immersionbar.ImmersionBar
import com.brirotro.vitalsmonitor.databinding.ActivityVideoBinding
import com.brirotro.vitalsmonitor.presenter.CommonPresenter
import app.vitals.view.DetailLifecycleView
import java.lang.reflect.Method
import app.bp.NetworkMonitor
import pub.devrel.easypermissions.EasyPermissions
import app.resources2.Dimens
import app.resources2.Ids

class VideoActivity : LockedBackActivity<ActivityVideoBinding, DetailLifecycleView>(),
    EasyPermissions.PermissionCallbacks {

    val tag = "视频加载"

    private var title: String? = null
    /**
     * Page address from the extras; readable from outside, writable only inside this class.
     */
    var url: String? = null
        private set
    private var webView: WebView? = null
    lateinit var handler: Handler

    override fun getLayoutResId(): Int {
        return Ids.video
    }

    override fun readExtras(bundle: Bundle) {
        super.readExtras(bundle)
        // Both extras may be missing: a null title leaves the title bar as laid out, and a null or
        // empty url closes the screen in bindViews.
        title = bundle.getString("title")
        url = bundle.getString("url");
    }

    override fun setupData() {
        setupClickListeners()
    }

    override fun bindViews() {
        if (null != title)
            binding.titleBar.setTitle(title)
        if (TextUtils.isEmpty(url)) {
            // finish() does not return early, so the handler and WebView below are still created;
            // onDestroy releases the WebView.
            finish()
        }
        handler = Handler(Looper.getMainLooper())
        setupWebView()

    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {

    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {

    }

    override fun createPresenter(): CommonPresenter {
        return CommonPresenter(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Colours the status bar and makes the content fit inside the system windows instead of
        // drawing under the status bar.
        ImmersionBar.with(this)
            .statusBarColor(Dimens.statusBarColor)
            .fitsSystemWindows(true)
            .init()
    }

    override fun onDestroy() {
        try {
            // Teardown order: stop loading, replace the page with empty HTML, clear cache and
            // history, detach from the layout, then destroy; the view is removed from its parent
            // before destroy is called.
            webView?.stopLoading()
            // 清空数据
            webView?.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView?.clearCache(true)
            webView?.clearHistory()
            webView?.stopLoading()
            binding.llWeb.removeView(webView)
            webView?.destroy()
            // Nulling the field turns later webView?. calls, such as in onPause, into no-ops.
            webView = null
        } catch (e: Exception) {
            // Exceptions during teardown are only printed, so super.onDestroy still runs.
            e.printStackTrace()
        }
        super.onDestroy()

    }

    override fun onPause() {
        super.onPause()
        // Forwards the activity pause so the WebView suspends its extra processing, such as media
        // and script timers, while hidden.
        webView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

    private fun setupWebView() {
        webView = WebView(this)
        webView?.run {
            clearCache(true)
            settings.run {
                // Always fetches from the network rather than the cache; with wide viewport plus
                // overview mode the page is scaled to fit the screen width.
                cacheMode = WebSettings.LOAD_NO_CACHE
                layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
                useWideViewPort = true
                loadWithOverviewMode = true
                javaScriptEnabled = true
                mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
                // Lets media in the page start playing without a user tap.
                mediaPlaybackRequiresUserGesture = false
            }
            // 可调试页面
            try {

                // Looks up setWebContentsDebuggingEnabled by reflection and invokes it statically
                // with true; any exception is swallowed so page setup continues.
                val webViewClass: Class<*> = Class.forName("android.webkit.WebView")
                val m: Method = webViewClass.getMethod(
                    "setWebContentsDebuggingEnabled",
                    Boolean.javaClass
                )
                if (m != null) {
                    m.isAccessible = true
                    m.invoke(null as Any?, java.lang.Boolean.TRUE)
                }
            } catch (e: Exception) {
            }
            setBackgroundColor(getColor(android.R.color.transparent))
            setBackgroundResource(Dimens.webBackground)
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    Log.e(this@VideoActivity.tag, "onPageFinished")
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    Log.e(this@VideoActivity.tag, "onPageStarted")
                }

                override fun onReceivedError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    error: WebResourceError?
                ) {
                    super.onReceivedError(view, request, error)
                    // Load errors are only logged; nothing is shown to the user and the empty
                    // layout stays hidden.
                    Log.e(this@VideoActivity.tag, "onReceivedError error:${error?.errorCode}  errorDescription:${error?.description}")
                }

                override fun onReceivedHttpError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    errorResponse: WebResourceResponse?
                ) {
                    super.onReceivedHttpError(view, request, errorResponse)
                    Log.e(this@VideoActivity.tag, "onReceivedHttpError code:${errorResponse?.statusCode} reasonPhrase:${errorResponse?.reasonPhrase}")
                }

                override fun onRenderProcessGone(
                    view: WebView?,
                    detail: RenderProcessGoneDetail?
                ): Boolean {
                    return super.onRenderProcessGone(view, detail)
                }

                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean {
                    // Every navigation, including link taps, is loaded into this same WebView;
                    // returning true tells WebView the app handled it, so no other app is opened.
                    request?.url?.let { view?.loadUrl(it.toString()) }
                    return true
                }
            }
            webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    Log.e(this@VideoActivity.tag, "newProgress=$newProgress")
                }

                override fun onReceivedTitle(view: WebView?, title: String?) {
                    super.onReceivedTitle(view, title)
                    Log.e(this@VideoActivity.tag, "onReceivedTitle title=$title")
                }


            }
            // 添加到布局
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            binding.llWeb.addView(this)

            // 展示网页
            if (NetworkMonitor.isNetworkAvailable(applicationContext)) {
                binding.rlEmpty.visibility = View.GONE
                webView?.visibility = View.VISIBLE
                // Qualified because inside run the receiver is the WebView, whose own url property
                // would otherwise be read.
                this@VideoActivity.url?.let { webView?.loadUrl(it) }
            } else {
              webView?.visibility = View.GONE
                binding.rlEmpty.visibility = View.VISIBLE
            }
        }

    }

    private fun setupClickListeners() {
        binding.titleBar.setNavigationOnClickListener {
            handleBack()
        }


        binding.btTryAgain.setOnClickListener {
            // 检查网络情况
            if (NetworkMonitor.isNetworkAvailable(applicationContext)) {
                binding.rlEmpty.visibility = View.GONE
                webView?.visibility = View.VISIBLE
                url?.let { webView?.loadUrl(it) }
            }
        }


    }

    companion object
}
