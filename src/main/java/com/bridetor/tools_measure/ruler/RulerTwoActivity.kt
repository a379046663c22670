/*
 * Shows a full-screen RulerTwo view drawn with the coefficient and unit saved in MeasureSettings;
 * its button closes it. Both values are read once in onCreate, so calibration or unit changes made
 * elsewhere appear only when the screen is reopened. Without a ToolsMeasureApp instance the screen
 * logs an error and closes.
 */
package com.bridetor.tools_measure.ruler

import android.os.Bundle
import android.util.Log
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.bridetor.tools_measure.R
import com.bridetor.tools_measure.ruler.view.TwoRulerView
import lib.modules.toolsmeasure.ToolsMeasureApp
import lib.modules.toolsmeasure.ruler.settings.MeasureSettings

class RulerTwoActivity : AppCompatActivity() {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ruler_two)

        ToolsMeasureApp.getInstance()?.also {
            it.adHelper?.showTopBanner(this, findViewById(R.id.top))
            it.adHelper?.showBottomBanner(this, findViewById(R.id.bottom))
        } ?: run { Log.e("ADM","init Tools Measure module in Application class"); finish(); return }

        findViewById<TwoRulerView>(R.id.rulerView).coefficient = MeasureSettings.coefficient
        findViewById<TwoRulerView>(R.id.rulerView).unit = MeasureSettings.unit
        findViewById<ImageView>(R.id.btnClose).setOnClickListener { finish() }

        // The flag is added only when the setting is on and is never cleared. It lasts for this
        // window's lifetime.
        if (MeasureSettings.keepScreenOn) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }
}
