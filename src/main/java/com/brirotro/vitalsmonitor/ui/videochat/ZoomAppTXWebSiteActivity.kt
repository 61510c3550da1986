/*
 * Hosts a WebView for a URL passed as an intent extra. It shows a progress bar while loading,
 * takes the page title as the screen title, and serves file uploads through a system chooser.
 * readExtras sets url and supportStorage. bindViews configures the WebView and its clients.
 * setupListeners loads the URL. The page's permission requests are granted only when their origin
 * matches the loaded URL's scheme, host and port. onShowFileChooser stores the page's callback in
 * filePathCallback. onActivityResult then passes the chooser's result back and clears the
 * callback. Links whose URL contains "/uploaded/" are handed to an external app instead of loading
 * in the WebView.
 */
package com.brirotro.vitalsmonitor.ui.videochat

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import app.resources2.Ids
import app.resources2.ResourceIds2
import app.ui.base.KeyboardHidingActivity
import com.brirotro.vitalsmonitor.databinding.ActivityWebsiteBinding
import app.error.ApiError

class ZoomAppTXWebSiteActivity : KeyboardHidingActivity<ActivityWebsiteBinding>() {

    companion object {
        private const val Tag_Url = "Tag_Url"
        private const val TAG_SupportStorage = "TAG_SupportStorage"
        val urlKey = Tag_Url
        val supportStorageKey = TAG_SupportStorage

        /**
         * supportStorage defaults to true, so callers that pass only a URL get DOM storage and
         * database support.
         */
        fun createIntent(packageContext: Context, url: String, supportStorage: Boolean = true): Intent {
            val intent = Intent(packageContext, ZoomAppTXWebSiteActivity::class.java)
            intent.putExtra(urlKey, url)
            intent.putExtra(supportStorageKey, supportStorage)
            return intent
        }
    }

    /**
     * This holds the URL loaded at start. isLoadedSiteOrigin compares permission requests against
     * it.
     */
    private var url: String? = null
    private var supportStorage = false
    /**
     * This is non-null only while a file chooser started by the page is waiting for its result.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    private val fileChooserRequestCode = 200

    override fun getLayoutResId() = Ids.activity_website

    /**
     * getBoolean returns false when the extra is absent, so storage stays off unless createIntent
     * or the caller sets it.
     */
    override fun readExtras(bundle: Bundle) {
        url = bundle.getString(urlKey)
        supportStorage = bundle.getBoolean(supportStorageKey)
    }

    /**
     * This throws if no URL extra was supplied, because of the `!!` on url.
     */
    override fun setupListeners() {
        // Title
        setTitle(ResourceIds2.website_title)

        // URL
        Log.d("URL", url!!)
        binding.webview.loadUrl(url!!)
    }

    override fun setupData() {

    }

    override fun bindViews() {
        binding.progressBar.max = 100
        binding.progressBar.progress = 0

        binding.webview.settings.javaScriptEnabled = true
        binding.webview.settings.builtInZoomControls = true
        // The page is always fetched from the network, never served from the WebView cache.
        binding.webview.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        if (supportStorage) {
            binding.webview.settings.domStorageEnabled = true
            binding.webview.settings.databaseEnabled = true
        }
        binding.webview.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                binding.progressBar.visibility = View.GONE
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                binding.progressBar.visibility = View.VISIBLE
            }

            // Returning true stops the WebView from loading the link, because the link has already
            // been passed to downloadByBrowser. Returning false lets the WebView load it as a
            // normal page.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                val url = request!!.url.toString()
                if (url.contains("/uploaded/")) {
                    //下载链接
                    Log.e("WVDownLoad", "shouldOverrideUrlLoading 下载链接 downUrl=$url")
                    downloadByBrowser(url)
                    return true
                }

                //普通跳转链接
                Log.e("WVDownLoad", "shouldOverrideUrlLoading 普通跳转链接 url=$url")
                return false
            }

        }
        binding.webview.webChromeClient = object : WebChromeClient() {
            // The grant covers every resource the page asked for, such as camera or microphone. A
            // request from any other origin, or one made when url cannot be parsed, is denied.
            override fun onPermissionRequest(request: PermissionRequest?) {
                if (request == null) return
                if (isLoadedSiteOrigin(request.origin)) {
                    request.grant(request.resources)
                } else {
                    request.deny()
                }
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                binding.progressBar.progress = newProgress
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                if (title != null) {
                    setTitle(title)
                }
            }

            // Returning true promises the WebView a later onReceiveValue call. If no app can
            // handle the chooser intent, the callback is cleared and false is returned, so the
            // page is not left waiting.
            override fun onShowFileChooser(
                webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams
            ): Boolean {
                this@ZoomAppTXWebSiteActivity.filePathCallback = filePathCallback
                val intent = fileChooserParams.createIntent()
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                try {
                    startActivityForResult(intent, fileChooserRequestCode)
                    return true
                } catch (e: ActivityNotFoundException) {
                    showError(ApiError(-1, "错误：无法打开文件"))
                    this@ZoomAppTXWebSiteActivity.filePathCallback = null
                    return false
                }
            }
        }
    }

    private fun isLoadedSiteOrigin(origin: Uri?): Boolean {
        val site = url?.let { Uri.parse(it) } ?: return false
        if (origin == null || site.host.isNullOrEmpty()) return false
        return origin.scheme.equals(site.scheme, ignoreCase = true) &&
            origin.host.equals(site.host, ignoreCase = true) &&
            origin.port == site.port
    }

    /**
     * parseResult gives null for a cancelled or empty pick, and the callback still receives it so
     * the page can open another chooser. This throws if no chooser is pending.
     */
    fun onFileChooserResult(resultCode: Int, data: Intent?) {
        filePathCallback!!.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data))
        filePathCallback = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every chooser result is delivered; a cancelled or empty pick passes null.
        if (filePathCallback != null) {
            if (requestCode == fileChooserRequestCode) {
                onFileChooserResult(resultCode, data)
            }
        }
    }

    /**
     * The WebView is destroyed while the binding can still be reached, before the base class tears
     * the activity down.
     */
    override fun onDestroy() {
        binding.webview.destroy()
        super.onDestroy()
    }

    /**
     * This opens the link with an ACTION_VIEW intent limited to browsable handlers. Any failure,
     * such as no app to handle it, is only printed, so the tap shows nothing to the user.
     */
    private fun downloadByBrowser(dlUrl: String) {
        try {
            Log.e("WVDownLoad", "downloadByBrowser dlUrl=$dlUrl")
            val uri = Uri.parse(dlUrl)
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.data = uri
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
