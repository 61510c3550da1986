/*
 * Shows a web page in a WebView whose address comes from an intent extra under urlKey, which
 * createIntent builds and readExtras copies into url for setupListeners to load. bindViews sets up
 * two WebView clients. One shows a progress bar when a page starts and hides it when the page
 * finishes, and the other feeds it 0–100 progress and swaps the activity title for the page's own
 * title. JavaScript is enabled and the cache is bypassed on every load.
 */
package com.brirotro.vitalsmonitor.ui

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import app.ui.base.KeyboardHidingActivity
import com.brirotro.vitalsmonitor.databinding.ActivityWebsiteBinding
import app.resources2.Ids
import app.resources2.ResourceIds2

class AppWebSiteActivity : KeyboardHidingActivity<ActivityWebsiteBinding>() {
    /**
     * Null until readExtras copies the extra; setupListeners needs it non-null, since both of its
     * uses go through !!.
     */
    private var url: String? = null

    override fun getLayoutResId(): Int {
        return Ids.activityWebsite
    }

    override fun readExtras(bundle: Bundle) {
        url = bundle.getString(urlKey)
    }

    override fun setupListeners() {
        // This fixed title is replaced by onReceivedTitle once the loaded page reports a non-null
        // title of its own.
        setTitle(ResourceIds2.websiteTitle)
        Log.d("URL", url!!)
        binding.webview.loadUrl(url!!)
    }

    override fun setupData() {}

    override fun bindViews() {
        // A max of 100 matches the 0–100 range onProgressChanged reports, so newProgress is
        // assigned unchanged; for example, 45 fills the bar to 45 percent.
        binding.progressBar.max = 100
        binding.progressBar.progress = 0
        binding.webview.getSettings().setJavaScriptEnabled(true)
        // LOAD_NO_CACHE makes each load fetch from the network instead of using cached copies.
        binding.webview.getSettings().cacheMode = WebSettings.LOAD_NO_CACHE
        binding.webview.setWebViewClient(object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // The bar is toggled for every page, so each navigation inside the WebView shows
                // it again until that page finishes.
                binding.progressBar.visibility = View.GONE
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                binding.progressBar.visibility = View.VISIBLE
            }
        })
        binding.webview.setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                binding.progressBar.progress = newProgress
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // A null title leaves the current title in place.
                if (title != null) {
                    setTitle(title)
                }
            }
        })
    }

    companion object {
        /**
         * readExtras and createIntent must share this key for the address to reach url.
         */
        val urlKey: String = "url"
        fun createIntent(packageContext: Context, url: String): Intent {
            val intent = Intent(packageContext, AppWebSiteActivity::class.java)
            intent.putExtra(urlKey, url)
            return intent
        }
    }
}
