/*
 * Draws a movable rectangle over two tick scales, one running down the left edge and one across
 * the top, and reports the rectangle's vertical span. onSizeChanged places the rectangle over the
 * middle 40% of each axis. onTouchEvent moves its edges, and onDraw paints the fill, then the
 * ticks from drawScale, then two length labels computed through LengthUnit with the shared
 * coefficient. The public setters and each move event call invalidate, so every frame reads the
 * current fields. Only coefficient is kept when instance state is saved, and the next size change
 * resets the edges.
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

class ThreeRulerView @JvmOverloads constructor(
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
  /**
   * CENTER alignment puts each label's middle on its x, so the span labels in onDraw sit midway
   * along their edge.
   */
  private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
    textSize = dpToPx(16f)
    color = 0xFF600028.toInt()
    textAlign = Paint.Align.CENTER
  }

  /**
   * These are placeholders until onSizeChanged sets real values; during drags each end stays at
   * least minGap past its start.
   */
  private var startY = 0f
  private var endY = 1f
  private val minGap = dpToPx(2f) // 最小高度差
  private var lastTouchY = 0f
  /**
   * Set on ACTION_DOWN and read by every ACTION_MOVE until the next down.
   */
  private var verticalDragMode = 0 // 0: none, 1: drag start, 2: drag end

  var markCmWidth = dpToPx(20f)
    set(value) {
      field = value
      invalidate()
    }

  private var lastTouchX = 0f
  private var startX = 0f
  private var endX = 1f
  private var horizontalDragMode = 0 // 0: none, 1: drag start, 2: drag end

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
   * Uses only the vertical span; the horizontal span is labelled in onDraw but not returned.
   */
  fun getDistance() = unit.conv(LengthUnit.fromPx(abs(startY - endY), coefficient, resources.displayMetrics))

  private fun drawScale(canvas: Canvas?, paint: Paint) {
    // For CM one step is 1 mm and every 10th tick is long; for any other unit one step is 1/8 inch
    // and every 8th tick is long, with a half mark every count / 2 steps. Example in CM: i = 15
    // gives 15 % 10 = 5 and 15 % 5 = 0, so a half mark; i = 20 draws a long mark labelled 2.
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
          drawRotatedText(canvas, "${i / count}", markCmWidth + dpToPx(5f), y, textPaint, 90f)
        }

        i % (count / 2) == 0 -> {
          canvas?.drawLine(0f, y, markHalfCmWidth, y, paint)
        }

        else -> {
          // The first tick's length is capped at its own offset y, so when one step is shorter
          // than markMmWidth that tick is only one step long.
          if (i == 1) {
            canvas?.drawLine(0f, y, min(y, markMmWidth), y, paint)
          } else {
            canvas?.drawLine(0f, y, markMmWidth, y, paint)
          }
        }
      }
      // The tick at or just past the edge is still drawn before the loop stops; 1000 ticks is the
      // upper limit.
      if (y >= height) break
    }

    // 绘制水平尺子
    for (i in 1..1000) {
      val x = i * smallUnit
      when {
        i % count == 0 -> {
          canvas?.drawLine(x, 0f, x, markCmWidth, paint)
          canvas?.drawText("${i / count}", x, markCmWidth + textPaint.textSize, textPaint)
        }

        i % (count / 2) == 0 -> {
          canvas?.drawLine(x, 0f, x, markHalfCmWidth, paint)
        }

        else -> {
          if (i == 1) {
            canvas?.drawLine(x, 0f, x, min(x, markMmWidth), paint)
          } else {
            canvas?.drawLine(x, 0f, x, markMmWidth, paint)
          }
        }
      }
      if (x >= width) break
    }
  }

  /**
   * Rotates about (x, y), draws, then rotates by the opposite angle about the same pivot, which
   * undoes the turn without save/restore.
   */
  fun drawRotatedText(
    canvas: Canvas?,
    text: String,
    x: Float,
    y: Float,
    paint: Paint,
    angle: Float
  ) {
    canvas?.rotate(angle, x, y)
    canvas?.drawText(text, x, y, paint)
    canvas?.rotate(-angle, x, y)
  }

  /**
   * The top label shows the horizontal span and the rotated left label the vertical one. The max()
   * keeps each label at least textSize + 10 px from the view's top or left edge.
   */
  override fun onDraw(canvas: Canvas?) {
    super.onDraw(canvas)

    // 绘制背景矩形
    canvas?.drawRect(startX, startY, endX, endY, backgroundPaint)

    // 绘制刻度
    drawScale(canvas, tickPaint)

    // 绘制顶部单位文本
    canvas?.drawText(
      unit.fmt(LengthUnit.fromPx(abs(endX - startX), coefficient, resources.displayMetrics)),
      startX + (abs(endX - startX) * 0.5f),
      max(startY - 10f, textPaint.textSize + 10f),
      textPaint
    )

    // 绘制左侧单位文本
    drawRotatedText(
      canvas,
      unit.fmt(LengthUnit.fromPx(abs(startY - endY), coefficient, resources.displayMetrics)),
      max(startX - 10f, textPaint.textSize + 10f),
      startY + (abs(startY - endY) * 0.5f),
      textPaint,
      -90f
    )
  }

  /**
   * super is called twice and only the second result is stored; the edges are not saved because
   * onSizeChanged sets them again.
   */
  override fun onSaveInstanceState(): Parcelable? {
    super.onSaveInstanceState()
    val bundle = Bundle()
    bundle.putParcelable("superState", super.onSaveInstanceState())
    bundle.putFloat("coefficient", coefficient)
    return bundle
  }

  override fun onRestoreInstanceState(state: Parcelable?) {
    // Expects the Bundle built above, and any other Parcelable fails the cast; a missing key reads
    // as 0f. Assigning through the setter also invalidates.
    val bundle = state as Bundle
    coefficient = bundle.getFloat("coefficient")
    super.onRestoreInstanceState(bundle.getParcelable("superState"))
  }

  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    super.onSizeChanged(w, h, oldw, oldh)
    // Every size change resets the rectangle and discards earlier drags; for h = 1000 the vertical
    // edges become 300 and 700.
    startY = h * 0.3f
    endY = h * 0.7f
    startX = w * 0.3f
    endX = w * 0.7f
    invalidate()
  }

  override fun onTouchEvent(event: MotionEvent?): Boolean {
    if (event == null) return false
    when (event.actionMasked) {
      MotionEvent.ACTION_DOWN -> {
        // 根据点击位置判断拖动模式
        val centerY = (startY + endY) / 2
        val centerX = (startX + endX) / 2
        // A touch above the centre grabs the top edge and one below grabs the bottom edge, even
        // far outside the rectangle. A touch exactly on the centre line gets mode 0.
        verticalDragMode = when {
          event.y < centerY -> 1
          event.y > centerY -> 2
          else -> 0
        }
        lastTouchY = event.y
        horizontalDragMode = when {
          event.x < centerX -> 1
          event.x > centerX -> 2
          else -> 0
        }
        lastTouchX = event.x
        // The gesture is accepted only if the touch is off both centre lines; returning false on a
        // down event means the rest of that gesture is not delivered here.
        return verticalDragMode != 0 && horizontalDragMode != 0
      }

      MotionEvent.ACTION_MOVE -> {
        // Deltas are taken from the previous event, not the down position, so movement lost to
        // clamping is not made up later.
        val dy = event.y - lastTouchY
        val dx = event.x - lastTouchX
        // 垂直方向拖动
        when (verticalDragMode) {
          1 -> {
            // The top edge stays within [0, endY - minGap]. At density 2, minGap is 4 px; with
            // startY = 300, endY = 700 and dy = -400 this gives max(0, min(696, -100)) = 0.
            startY = max(0f, min(endY - minGap, startY + dy))
          }

          2 -> {
            // The bottom edge stays within [startY + minGap, height]. The outer max wins if height
            // is below startY + minGap.
            endY = max(startY + minGap, min(height.toFloat(), endY + dy))
          }
        }
        lastTouchY = event.y
        // 水平方向拖动
        when (horizontalDragMode) {
          1 -> {
            // The same clamps as the vertical case, against 0 and width.
            startX = max(0f, min(endX - minGap, startX + dx))
          }

          2 -> {
            endX = max(startX + minGap, min(width.toFloat(), endX + dx))
          }
        }

        lastTouchX = event.x

        invalidate()
        return true
      }
    }
    // ACTION_UP and any other action end here; the drag modes keep their values until the next
    // ACTION_DOWN.
    return false
  }

}
