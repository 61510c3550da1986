/*
 * WebView with the two standard constructors; a scroll change first runs the superclass handling
 * and then measures how far the visible bottom is from the scaled content end.
 */
package com.brirotro.vitalsmonitor.view

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

class NewWebView : WebView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    interface OnScrollChangeListener

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)

        // WebView的总高度
        val contentHeight = contentHeight
        // WebView的现高度
        val currentHeight = height + scrollY
        // With contentHeight 1000, scale 1.5, height 800 and scrollY 600, this gives |1500 - 1400|
        // = 100.
        val delta = Math.abs(contentHeight * scale - currentHeight)
    }

    fun setOnScrollChangeListener(listener: OnScrollChangeListener) {
    }
}
