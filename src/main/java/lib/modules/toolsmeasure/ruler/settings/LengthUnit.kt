package lib.modules.toolsmeasure.ruler.settings

import android.util.DisplayMetrics
import java.util.Locale

/**
 * A length unit of the rulers. Lengths pass between the views in millimetres; [conv] and [fmt]
 * turn such a length into this unit.
 */
class LengthUnit private constructor(val symbol: String, private val mmPerUnit: Float) {

    fun conv(mm: Float): Float = mm / mmPerUnit

    fun fmt(mm: Float): String = String.format(Locale.US, "%.2f %s", conv(mm), symbol)

    companion object {
        @JvmField val MM = LengthUnit("mm", 1f)
        @JvmField val CM = LengthUnit("cm", 10f)
        @JvmField val IN = LengthUnit("in", 25.4f)

        /** The unit whose [symbol] is given; [CM] for an unknown one. */
        @JvmStatic
        fun of(symbol: String?): LengthUnit = listOf(MM, CM, IN).firstOrNull { it.symbol == symbol } ?: CM

        /** Pixels for [mm] millimetres on this screen, scaled by the calibration coefficient. */
        @JvmStatic
        fun mmToPx(mm: Float, coefficient: Float, dm: DisplayMetrics): Float = mm * dm.ydpi / 25.4f * coefficient

        @JvmStatic
        fun inchToPx(inch: Float, coefficient: Float, dm: DisplayMetrics): Float = inch * dm.ydpi * coefficient

        /** Millimetres for [px] pixels; the inverse of [mmToPx]. */
        @JvmStatic
        fun fromPx(px: Float, coefficient: Float, dm: DisplayMetrics): Float = px / mmToPx(1f, coefficient, dm)
    }
}
