package com.bridetor.tools_measure.ruler.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import kotlin.math.max
import kotlin.math.min

/**
 * The left ruler's scale, stretched by dragging: the mark under the finger follows it, so the
 * user can lay a real ruler on the screen and drag until the marks match. The result is
 * [coefficient].
 */
class RulerCalibrationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MainLeftRulerView(context, attrs, defStyleAttr) {

    private var downY = 0f
    private var downCoefficient = 1f

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = event.y
                downCoefficient = coefficient
                // The scale starts at y = 0, so a touch there has nothing to stretch.
                return downY > 0f
            }

            MotionEvent.ACTION_MOVE -> {
                // Kept within half and twice the nominal size.
                coefficient = max(0.5f, min(2f, downCoefficient * event.y / downY))
                return true
            }
        }
        return false
    }
}
