package com.bridetor.tools_measure.lasermeter

import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.util.Log
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bridetor.tools_measure.R
import lib.modules.toolsmeasure.ToolsMeasureApp
import lib.modules.toolsmeasure.ruler.settings.MeasureSettings
import java.util.Locale
import kotlin.math.acos
import kotlin.math.sqrt
import kotlin.math.tan

/**
 * Measures the distance to an object on the floor by tilt: with the phone held at a known height
 * and its top edge aimed at the object's foot, the distance is height * tan(angle from straight
 * down). Lengths are in the unit chosen on the ruler screen.
 */
class LaserMeterActivity : AppCompatActivity(), SensorEventListener {
    private lateinit var sensorManager: SensorManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_laser_meter)

        ToolsMeasureApp.getInstance()?.also {
            it.adHelper?.showTopBanner(this, findViewById(R.id.top))
            it.adHelper?.showBottomBanner(this, findViewById(R.id.bottom))
        } ?: run { Log.e("ADM","init Tools Measure module in Application class"); finish(); return }

        findViewById<ImageView>(R.id.btnClose).setOnClickListener { finish() }
        findViewById<TextView>(R.id.measureLaserHeightLabel).text = getString(R.string.measure_laser_height, MeasureSettings.unit.symbol)
        // 1.5 m, about where a phone is held to aim it.
        findViewById<EditText>(R.id.measureLaserHeight).setText(String.format(Locale.US, "%.0f", MeasureSettings.unit.conv(1500f)))
        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
    }

    override fun onResume() {
        super.onResume()
        sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)?.let {
            sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_UI)
        }
    }

    override fun onPause() {
        super.onPause()
        sensorManager.unregisterListener(this)
    }

    override fun onSensorChanged(event: SensorEvent) {
        val (x, y, z) = event.values
        // The reading points up; the top edge (device +y) is this far from straight down.
        val angle = acos((-y / sqrt(x * x + y * y + z * z)).coerceIn(-1f, 1f))
        val heightMm = findViewById<EditText>(R.id.measureLaserHeight).text.toString().toFloatOrNull()?.let { it / MeasureSettings.unit.conv(1f) }
        findViewById<TextView>(R.id.measureLaserDistance).text =
            if (heightMm == null || angle >= Math.PI / 2) getString(R.string.measure_laser_aim)
            else MeasureSettings.unit.fmt(heightMm * tan(angle))
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, LaserMeterActivity::class.java))
        }
    }
}
