/*
 * Callback that receives a page's HTML from WebView JavaScript.
 */
package app.webview

import android.webkit.JavascriptInterface
import org.json.JSONException

interface HtmlParser {
    @JavascriptInterface
    @Throws(JSONException::class)
    fun parseHtml(html:String?)
}
