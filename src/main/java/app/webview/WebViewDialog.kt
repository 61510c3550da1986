/*
 * Shows a URL in a JavaScript-enabled WebView dialog and, while parsing is enabled, sends each
 * visible page's HTML to an attached HtmlParser through a JavaScript bridge. onStart creates
 * webView, so show must run before attachParser or any load. A set filter decides again at each
 * page start whether parsing is on.
 */
package app.webview

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient
import app.resources2.Ids
import app.resources2.ResourceIds

class WebViewDialog(context: Context) : Dialog(context) {

    private val interfaceName: String = "java_obj"
    private lateinit var webView: WebView
    private var filter: PageLoadFilter? = null
    private var parseEnabled = false

    fun attachParser(parser: HtmlParser) {
        // Exposes the parser under interfaceName, the name that the script injected in showUrl
        // calls.
        webView.addJavascriptInterface(parser, interfaceName)
    }

    fun setFilter(filter: PageLoadFilter) {
        this.filter = filter
    }

    fun setParseEnabled(parse: Boolean) {
        parseEnabled = parse
    }

    fun isParseEnabled(): Boolean = parseEnabled

    fun dismissIfShowing() {
        if (isShowing)
            dismiss()
    }

    val addressFilter: PageLoadFilter? get() = filter
    val addInterfaceName get() = interfaceName

    fun showUrl(url: String) {
        // show triggers onStart, which initializes webView, so it must come before loadUrl.
        show()
        webView.loadUrl(url)
        webView.webViewClient = object : WebViewClient() {
            override fun onPageCommitVisible(view: WebView?, u: String?) {
                // Hands the page's HTML to the registered JavaScript interface
                if (parseEnabled)
                    view!!.loadUrl("javascript:window.$addInterfaceName.parseHtml(document.getElementsByTagName('html')[0].innerHTML);")
                super.onPageCommitVisible(view, u)
            }

            override fun onPageStarted(view: WebView?, u: String?, favicon: Bitmap?) {
                super.onPageStarted(view, u, favicon)
                // With a filter set, each page start overwrites parseEnabled with the filter's
                // answer; without one, the value from setParseEnabled stands.
                filter?.let { setParseEnabled(it.shouldLoad(u) == true) }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        setContentView(Ids.dialog_web_view)
        webView = findViewById<WebView>(ResourceIds.web_view)
        webView.settings.run {
            javaScriptEnabled = true
            domStorageEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true
            textZoom = 90
        }
        webView.requestFocus()
    }
}
