/*
 * Draws a vertical ruler down the left edge of the view, with ticks growing rightward from x = 0.
 * onDraw passes the view's own paints to drawRuler, which walks down one tick at a time, picks a
 * long, medium or short tick from the tick index, and labels each long tick through
 * drawRotatedText. Every public setter calls invalidate, so a change is drawn on the next frame.
 */
package com.bridetor.tools_measure.ruler.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import lib.modules.toolsmeasure.ruler.settings.LengthUnit

/**
 * View vẽ thước đo bên trái
 */
open class MainLeftRulerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // Các thuộc tính có thể chỉnh qua mã, mỗi lần đổi sẽ vẽ lại
    var markCmWidth = dpToPx(25f)
        set(value) {
            field = value
            invalidate()
        }

    var markHalfCmWidth = dpToPx(20f)
        set(value) {
            field = value
            invalidate()
        }

    var markMmWidth = dpToPx(15f)
        set(value) {
            field = value
            invalidate()
        }

    var unit: LengthUnit = LengthUnit.MM
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Multiplier handed to the LengthUnit conversions, so it scales every tick spacing.
     */
    var coefficient: Float = 1f
        set(value) {
            field = value
            invalidate()
        }

    val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFFF6F7F7.toInt()
    }

    val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = dpToPx(16f)
        color = 0xFFF6F7F7.toInt()
        textAlign = Paint.Align.CENTER
    }

    /**
     * At density 2.0, the 25 dp long tick becomes 50 px.
     */
    fun dpToPx(dp: Float): Float {
        return dp * context.resources.displayMetrics.density
    }

    /**
     * Vẽ thước đo lên canvas
     */
    fun drawRuler(canvas: Canvas?, linePaint: Paint, textPaint: Paint) {
        // In CM mode one tick is the pixel length of 1 mm. Otherwise it is that of 1/8 inch. Both
        // are scaled by coefficient.
        val step = if (unit == LengthUnit.CM) LengthUnit.mmToPx(1f, coefficient, resources.displayMetrics) else LengthUnit.inchToPx(1f, coefficient, resources.displayMetrics) / 8
        // Ticks per labelled unit: 10 mm per centimetre or 8 eighths per inch. Half of it (5 or 4)
        // spaces the medium ticks.
        val cmCount = if (unit == LengthUnit.CM) 10 else 8

        // Counting starts at 1, so no tick is drawn at the top edge, and 1000 bounds the loop.
        for (i in 1..1000) {
            val dy = i * step
            when {
                i % cmCount == 0 -> {
                    canvas?.drawLine(0f, dy, markCmWidth, dy, linePaint)
                    // For example, i = 20 in CM mode draws "2", 5 dp right of the long tick.
                    drawRotatedText(canvas, "${i / cmCount}", markCmWidth + dpToPx(5f), dy, textPaint, 90f)
                }
                i % (cmCount / 2) == 0 -> {
                    canvas?.drawLine(0f, dy, markHalfCmWidth, dy, linePaint)
                }
                else -> {
                    canvas?.drawLine(0f, dy, markMmWidth, dy, linePaint)
                }
            }
            // Checked after drawing, so the last tick drawn is the first one at or past the bottom
            // edge.
            if (dy >= height.toFloat()) break
        }
    }

    /**
     * Vẽ text xoay quanh điểm (dx, dy)
     */
    fun drawRotatedText(canvas: Canvas?, text: String, dx: Float, dy: Float, textPaint: Paint, rotateDegree: Float) {
        canvas?.apply {
            rotate(rotateDegree, dx, dy)
            drawText(text, dx, dy, textPaint)
            // Undoing the rotation about the same point leaves later ticks unrotated.
            rotate(-rotateDegree, dx, dy)
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        drawRuler(canvas, linePaint, textPaint)
    }
}
