/*
 * Draws a full-width band whose top and bottom edges the user drags. Mirrored tick scales run down
 * the left and right edges, and the band's height is labelled at the top centre. onSizeChanged
 * places the band over the middle 40% of the height, and onTouchEvent moves one edge per gesture.
 * onDraw paints the band, the ticks and the label from the current fields. The public setters and
 * each move event call invalidate, and only coefficient is kept when instance state is saved.
 */
package com.bridetor.tools_measure.ruler.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Bundle
import android.os.Parcelable
import android.text.TextPaint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import lib.modules.toolsmeasure.ruler.settings.LengthUnit
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class TwoRulerView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

  private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    color = 0xFFF18219.toInt()
  }
  private val tickPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    color = 0xFF600028.toInt()
  }
  private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
    textSize = dpToPx(16f)
    color = 0xFF600028.toInt()
    textAlign = Paint.Align.CENTER
  }

  private var startY = 0f
  private var endY = 1f
  /**
   * Measured in pixels; at density 2 the band can shrink no lower than 20 px.
   */
  private val minGap = dpToPx(10f) // 最小高度差
  private var lastTouchY = 0f
  private var dragMode = 0 // 0: none, 1: drag start, 2: drag end

  var markCmWidth = dpToPx(20f)
    set(value) {
      field = value
      invalidate()
    }

  var markHalfCmWidth = dpToPx(15f)
    set(value) {
      field = value
      invalidate()
    }

  var markMmWidth = dpToPx(10f)
    set(value) {
      field = value
      invalidate()
    }

  var unit: LengthUnit = LengthUnit.MM
    set(value) {
      field = value
      invalidate()
    }

  var coefficient = 1f
    set(value) {
      field = value
      invalidate()
    }

  private fun dpToPx(dp: Float): Float = dp * context.resources.displayMetrics.density

  /**
   * Built from the same pixel span that onDraw labels, but passed through unit.conv instead of
   * unit.fmt.
   */
  fun getDistance() = unit.conv(LengthUnit.fromPx(abs(startY - endY), coefficient, resources.displayMetrics))

  private fun drawScale(canvas: Canvas?, paint: Paint) {
    // For CM a step is 1 mm with a long mark every 10 steps; for other units a step is 1/8 inch
    // with a long mark every 8 steps. Example in inches: i = 12 gives 12 % 8 = 4 and 12 % 4 = 0,
    // so a half mark.
    val smallUnit =
      if (unit == LengthUnit.CM) LengthUnit.mmToPx(1f, coefficient, resources.displayMetrics)
      else LengthUnit.inchToPx(1f, coefficient, resources.displayMetrics) / 8
    val count = if (unit == LengthUnit.CM) 10 else 8

    // 绘制垂直尺子
    for (i in 1..1000) {
      val y = i * smallUnit
      when {
        i % count == 0 -> {
          canvas?.drawLine(0f, y, markCmWidth, y, paint)
          // Each tick is drawn twice: once inward from the left edge and once inward from the
          // right edge, at the same length.
          canvas?.drawLine(width.toFloat(), y, width - markCmWidth, y, paint)
          drawRotatedText(canvas, "${i / count}", markCmWidth + dpToPx(5f), y, textPaint, 90f)
          // The right-side label is set 20 dp in from its long ticks, while the left label is 5 dp
          // out from them; both are turned 90 degrees about their anchor.
          drawRotatedText(
            canvas,
            "${i / count}",
            width - markCmWidth - dpToPx(20f),
            y,
            textPaint,
            90f
          )
        }

        i % (count / 2) == 0 -> {
          canvas?.drawLine(0f, y, markHalfCmWidth, y, paint)
          canvas?.drawLine(width.toFloat(), y, width - markHalfCmWidth, y, paint)
        }

        else -> {
          canvas?.drawLine(0f, y, markMmWidth, y, paint)
          canvas?.drawLine(width.toFloat(), y, width - markMmWidth, y, paint)
        }
      }
      // The tick at or past the bottom is still drawn before the loop stops, with at most 1000
      // ticks.
      if (y >= height) break
    }

  }

  fun drawRotatedText(
    canvas: Canvas?,
    text: String,
    x: Float,
    y: Float,
    paint: Paint,
    angle: Float
  ) {
    // The opposite rotation about the same pivot undoes the first one, so the canvas is left
    // unrotated for the next draw.
    canvas?.rotate(angle, x, y)
    canvas?.drawText(text, x, y, paint)
    canvas?.rotate(-angle, x, y)
  }

  /**
   * The label keeps a fixed spot whatever the band's position: horizontally centred, with its
   * baseline textSize + 5 px below the top.
   */
  override fun onDraw(canvas: Canvas?) {
    super.onDraw(canvas)

    // 绘制背景矩形
    canvas?.drawRect(0f, startY, width.toFloat(), endY, backgroundPaint)

    // 绘制刻度
    drawScale(canvas, tickPaint)

    // 绘制顶部单位文本
    canvas?.drawText(
      unit.fmt(LengthUnit.fromPx(abs(startY - endY), coefficient, resources.displayMetrics)),
      width * 0.5f,
      textPaint.textSize + 5,

      textPaint
    )
  }

  /**
   * Only the second super result is stored. Band edges are not saved, since onSizeChanged resets
   * them.
   */
  override fun onSaveInstanceState(): Parcelable? {
    super.onSaveInstanceState()
    val bundle = Bundle()
    bundle.putParcelable("superState", super.onSaveInstanceState())
    bundle.putFloat("coefficient", coefficient)
    return bundle
  }

  override fun onRestoreInstanceState(state: Parcelable?) {
    // The state must be the Bundle built above, or the cast fails; a missing key reads as 0f.
    val bundle = state as Bundle
    coefficient = bundle.getFloat("coefficient")
    super.onRestoreInstanceState(bundle.getParcelable("superState"))
  }

  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    super.onSizeChanged(w, h, oldw, oldh)
    // Every resize discards earlier drags; h = 800 puts the band at 240 to 560.
    startY = h * 0.3f
    endY = h * 0.7f
    invalidate()
  }

  override fun onTouchEvent(event: MotionEvent?): Boolean {
    if (event == null) return false
    when (event.actionMasked) {
      MotionEvent.ACTION_DOWN -> {
        // 根据点击位置判断拖动模式
        val center = (startY + endY) / 2
        // A touch above the band's centre moves the top edge and a touch below moves the bottom
        // edge, wherever it lands. A touch exactly on the centre declines the gesture.
        dragMode = when {
          event.y < center -> 1
          event.y > center -> 2
          else -> 0
        }
        lastTouchY = event.y
        return dragMode != 0
      }

      MotionEvent.ACTION_MOVE -> {
        // Taken from the previous event, so each move adds only the latest finger motion.
        val dy = event.y - lastTouchY

        when (dragMode) {
          1 -> {
            // The top edge is clamped to [0, endY - minGap]. With minGap = 20 px, startY = 240,
            // endY = 560 and dy = 400, it becomes max(0, min(540, 640)) = 540.
            startY = max(0f, min(endY - minGap, startY + dy))
          }

          2 -> {
            // The bottom edge is clamped to [startY + minGap, height].
            endY = max(startY + minGap, min(height.toFloat(), endY + dy))
          }
        }

        lastTouchY = event.y
        invalidate()
        return true
      }
    }
    // Up, cancel and any other action return false without clearing dragMode.
    return false
  }

}
