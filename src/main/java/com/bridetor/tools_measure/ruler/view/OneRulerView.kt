package com.bridetor.tools_measure.ruler.view

import android.content.Context
import android.util.AttributeSet

/**
 * The single full-screen ruler: the left ruler's scale with longer marks.
 */
class OneRulerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MainLeftRulerView(context, attrs, defStyleAttr) {

    init {
        markCmWidth = dpToPx(40f)
        markHalfCmWidth = dpToPx(30f)
        markMmWidth = dpToPx(20f)
    }
}
