/*
 * Draws a vertical ruler down the right edge of the view, with ticks growing leftward from x =
 * width. It mirrors the left ruler's tick rules and spacing but uses a grey paint. onDraw hands
 * the paints to drawRuler, which steps down tick by tick and labels every long tick through
 * drawRotatedText. The tick lengths, unit and coefficient setters each call invalidate to trigger
 * a redraw.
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
 * View vẽ thước đo bên phải
 */
class MainRightRulerView @JvmOverloads constructor(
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

    var coefficient: Float = 1f
        set(value) {
            field = value
            invalidate()
        }

    /**
     * The text uses the same grey, so labels match the tick lines.
     */
    val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFF9B9B9B.toInt()
    }

    val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = dpToPx(16f)
        color = 0xFF9B9B9B.toInt()
        textAlign = Paint.Align.CENTER
    }

    fun dpToPx(dp: Float): Float {
        return dp * context.resources.displayMetrics.density
    }

    /**
     * Vẽ thước đo lên canvas bên phải
     */
    fun drawRuler(canvas: Canvas?, linePaint: Paint, textPaint: Paint) {
        // Tick spacing matches the left ruler. In CM mode it is 1 mm per tick; otherwise it is 1/8
        // inch, scaled by coefficient.
        val step = if (unit == LengthUnit.CM) LengthUnit.mmToPx(1f, coefficient, resources.displayMetrics) else LengthUnit.inchToPx(1f, coefficient, resources.displayMetrics) / 8
        // Major-tick period: every 10th tick in CM mode and every 8th otherwise. Every 5th or 4th
        // tick that is not major gets the medium length.
        val cmCount = if (unit == LengthUnit.CM) 10 else 8

        // i starts at 1, so the first tick lies one step below the top, with at most 1000 ticks.
        for (i in 1..1000) {
            val dy = i * step
            when {
                i % cmCount == 0 -> {
                    // Each line runs from the right edge leftward by the chosen tick length.
                    canvas?.drawLine(width.toFloat(), dy, width - markCmWidth, dy, linePaint)
                    // The label sits 20 dp left of a long tick's inner end, rotated 90 degrees
                    // about its centred anchor. For example, i = 16 with an inch unit shows "2".
                    drawRotatedText(canvas, "${i / cmCount}", width - markCmWidth - dpToPx(20f), dy, textPaint, 90f)
                }
                i % (cmCount / 2) == 0 -> {
                    canvas?.drawLine(width.toFloat(), dy, width - markHalfCmWidth, dy, linePaint)
                }
                else -> {
                    canvas?.drawLine(width.toFloat(), dy, width - markMmWidth, dy, linePaint)
                }
            }
            // The break comes after drawing, so one tick may land at or past the bottom edge.
            if (dy >= height.toFloat()) break
        }
    }

    /**
     * Vẽ text xoay quanh điểm (dx, dy)
     */
    fun drawRotatedText(canvas: Canvas?, text: String, dx: Float, dy: Float, textPaint: Paint, rotateDegree: Float) {
        canvas?.apply {
            // Rotating about (dx, dy) keeps the label anchored at the tick, and the reverse
            // rotation restores the canvas for the next tick.
            rotate(rotateDegree, dx, dy)
            drawText(text, dx, dy, textPaint)
            rotate(-rotateDegree, dx, dy)
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        drawRuler(canvas, linePaint, textPaint)
    }
}
