/*
 * Draws straight lines along any of a TextView's four edges after the normal text drawing. Which
 * edges, the color and the width are read once from styled attributes at construction. Later draws
 * reuse that single Paint.
 */
package com.brirotro.vitalsmonitor.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.brirotro.vitalsmonitor.R

/**
 * context!! throws if a null Context is passed.
 */
class LineTextView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context!!, attrs, defStyleAttr) {
    private var lineColor = -1
    private var lineWidth = 5f
    private val linePaint = Paint()
    private val drawSides =
        BooleanArray(4) //left,top,right,bottom

    init {
        initAttributes(attrs, defStyleAttr, 0)
    }

    private fun initAttributes(attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) {
        val a = context.theme.obtainStyledAttributes(
            attrs, R.styleable.LineTextView, defStyle, defStyleRes
        )
        // Reads by raw index into the R.styleable.LineTextView array: 2 sets left, 5 top, 3 right
        // and 0 bottom.
        drawSides[0] = a.getBoolean(
            2, false
        )
        drawSides[1] = a.getBoolean(
            5, false
        )
        drawSides[2] = a.getBoolean(
            3, false
        )
        drawSides[3] = a.getBoolean(
            0, false
        )
        // The default -0x1 is ARGB 0xFFFFFFFF, opaque white.
        lineColor = a.getColor(
            1, -0x1
        )
        // getDimension returns pixels after unit conversion, with 5 px as the default.
        lineWidth = a.getDimension(
            4, 5f
        )
        // The paint is set only here, so later changes to lineColor or lineWidth would not reach
        // it.
        linePaint.color = lineColor
        linePaint.strokeWidth = lineWidth
    }

    /**
     * Lines are drawn after super.onDraw, so they sit over the text. Each stroke is centered on
     * its edge coordinate, so about half of a 5 px line falls outside the view.
     */
    public override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (drawSides[0]) {
            canvas.drawLine(0f, 0f, 0f, this.height.toFloat(), linePaint)
        }
        if (drawSides[1]) {
            canvas.drawLine(0f, 0f, this.width.toFloat(), 0f, linePaint)
        }
        if (drawSides[2]) {
            canvas.drawLine(
                this.width.toFloat(),
                0f,
                this.width.toFloat(),
                this.height.toFloat(),
                linePaint
            )
        }
        if (drawSides[3]) {
            canvas.drawLine(
                0f,
                this.height.toFloat(),
                this.width.toFloat(),
                this.height.toFloat(),
                linePaint
            )
        }
    }

    fun reset() {}
}
