/*
 * Text view subclass that turns on setSubEnabled after the parent applies its attributes. The
 * shorter constructors chain to the three-argument one, passing null attributes and style 0.
 */
package com.brirotro.vitalsmonitor.view

import android.content.Context
import android.util.AttributeSet

class MyInputView : MyTextView {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun applyAttributes(attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        super.applyAttributes(attrs, defStyleAttr, defStyleRes)
        setSubEnabled(true)
    }
}
