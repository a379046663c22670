/*
 * Lets the user adjust the ruler coefficient on a calibration view that starts from the saved
 * MeasureSettings values. Close discards the change. OK writes the view's coefficient back to
 * MeasureSettings, which RulerActivity reads again in onResume. Without a ToolsMeasureApp instance
 * the screen logs an error and closes.
 */
package com.bridetor.tools_measure.ruler

import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.bridetor.tools_measure.R
import com.bridetor.tools_measure.ruler.view.RulerCalibrationView
import lib.modules.toolsmeasure.ToolsMeasureApp
import lib.modules.toolsmeasure.ruler.settings.MeasureSettings

class RulerCalibrationActivity : AppCompatActivity() {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ruler_calibration)

        ToolsMeasureApp.getInstance()?.also {
            it.adHelper?.showTopBanner(this, findViewById(R.id.top))
            it.adHelper?.showBottomBanner(this, findViewById(R.id.bottom))
        } ?: run { Log.e("ADM","init Tools Measure module in Application class"); finish(); return }

        // Both values are set before any touch, so calibration starts from the stored coefficient
        // rather than the view's own default.
        findViewById<RulerCalibrationView>(R.id.rulerView).coefficient = MeasureSettings.coefficient
        findViewById<RulerCalibrationView>(R.id.rulerView).unit = MeasureSettings.unit

        findViewById<ImageView>(R.id.btnClose).setOnClickListener { finish() }

        findViewById<ImageView>(R.id.btnOk).setOnClickListener {
            MeasureSettings.coefficient = findViewById<RulerCalibrationView>(R.id.rulerView).coefficient
            finish()
        }
    }
}
