/*
 * Single check that answers yes or no for a nullable URL.
 */
package app.webview

interface PageLoadFilter {
    fun shouldLoad(loadingUrl:String?):Boolean
}
