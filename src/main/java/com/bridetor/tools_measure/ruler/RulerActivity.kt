/*
 * Hub screen that shows a left and a right ruler view and opens the RulerOne, RulerTwo and
 * RulerThree screens, calibration and settings. The shared MeasureSettings object carries the unit
 * and the coefficient. The segmented control writes the unit, and updateRulers copies both values
 * into the two views. updateRulers runs on every resume, so a coefficient saved by the calibration
 * screen shows up on return. Without a ToolsMeasureApp instance the screen logs an error and
 * closes before any view is wired.
 */
package com.bridetor.tools_measure.ruler

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.bridetor.tools_measure.R
import com.bridetor.tools_measure.ruler.view.MainLeftRulerView
import com.bridetor.tools_measure.ruler.view.MainRightRulerView
import lib.modules.toolsmeasure.ToolsMeasureApp
import lib.modules.toolsmeasure.ruler.settings.LengthUnit
import lib.modules.toolsmeasure.ruler.settings.MeasureSettings
import info.hoang8f.android.segmented.SegmentedGroup

class RulerActivity : AppCompatActivity() {
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_adm_ruler)

        // Each banner is shown only when adHelper exists; a null helper just skips the ads and the
        // screen still works.
        ToolsMeasureApp.getInstance()?.also {
            it.adHelper?.showTopBanner(this, findViewById(R.id.top))
            it.adHelper?.showBottomBanner(this, findViewById(R.id.bottom))
        } ?: run { Log.e("ADM","init Tools Measure module in Application class"); finish(); return }

        // These are ARGB longs. toInt keeps the low 32 bits, which gives the signed colour ints
        // the tint call takes; for example, 0xFFFFFFFF becomes -1.
        val primary = 0xFF61B09D
        val accent = 0xFFFFFFFF

        findViewById<SegmentedGroup>(R.id.radio).setTintColor(primary.toInt(), accent.toInt())
        // RadioGroup.check fires this listener when the selection changes. The initial check below
        // therefore writes the same unit back and also runs updateRulers.
        findViewById<SegmentedGroup>(R.id.radio).setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.radio_cm) {
                MeasureSettings.unit = LengthUnit.CM
            } else if (checkedId == R.id.radio_inch) {
                MeasureSettings.unit = LengthUnit.IN
            }

            updateRulers()
        }
        when (MeasureSettings.unit) {
            LengthUnit.CM -> findViewById<SegmentedGroup>(R.id.radio).check(R.id.radio_cm)
            LengthUnit.IN -> findViewById<SegmentedGroup>(R.id.radio).check(R.id.radio_inch)
        }

        findViewById<ImageView>(R.id.btnBack).setOnClickListener { onBackPressed() }
    }

    override fun onResume() {
        super.onResume()
        updateRulers()
    }

    /**
     * Pushes the current coefficient and unit into both views. It is called from onResume and from
     * the unit listener, so neither view keeps a stale value after another screen changes the
     * settings.
     */
    fun updateRulers() {
        findViewById<MainLeftRulerView>(R.id.leftRulerView).coefficient = MeasureSettings.coefficient
        findViewById<MainRightRulerView>(R.id.rightRulerView).coefficient = MeasureSettings.coefficient
        findViewById<MainLeftRulerView>(R.id.leftRulerView).unit = MeasureSettings.unit
        findViewById<MainRightRulerView>(R.id.rightRulerView).unit = MeasureSettings.unit
    }

    /**
     * The public signature taking a View is the form android:onClick layout attributes require. An
     * id not listed here matches no branch and does nothing.
     */
    fun btnClick(v: View) {
        when (v.id) {
            R.id.rulerOne -> {
                startActivity(Intent(this, RulerOneActivity::class.java))
            }

            R.id.rulerTwo -> {
                startActivity(Intent(this, RulerTwoActivity::class.java))
            }

            R.id.rulerThree -> {
                startActivity(Intent(this, RulerThreeActivity::class.java))
            }

            R.id.calibrate -> {
                startActivity(Intent(this, RulerCalibrationActivity::class.java))
            }

            R.id.more -> {
                startActivity(Intent(this, RulerSettingActivity::class.java))
            }
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, RulerActivity::class.java))
        }
    }
}
