package lib.modules.toolsmeasure.ruler.settings

import android.content.Context
import android.content.SharedPreferences

/**
 * The ruler settings, kept in SharedPreferences once [init] has run (ToolsMeasureApp does it on
 * build). Before that the defaults are read and writes are dropped.
 */
object MeasureSettings {
    private var prefs: SharedPreferences? = null

    @JvmStatic
    fun init(context: Context) {
        prefs = context.getSharedPreferences("measure_settings", Context.MODE_PRIVATE)
    }

    var unit: LengthUnit
        get() = LengthUnit.of(prefs?.getString("unit", null))
        set(value) { prefs?.edit()?.putString("unit", value.symbol)?.apply() }

    /** Screen pixels per millimetre are scaled by this; 1 until the ruler is calibrated. */
    var coefficient: Float
        get() = prefs?.getFloat("coefficient", 1f) ?: 1f
        set(value) { prefs?.edit()?.putFloat("coefficient", value)?.apply() }

    var keepScreenOn: Boolean
        get() = prefs?.getBoolean("keep_screen_on", false) ?: false
        set(value) { prefs?.edit()?.putBoolean("keep_screen_on", value)?.apply() }
}
