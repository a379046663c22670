package com.bridetor.tools_measure.bubblemeter

import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.bridetor.tools_measure.R
import lib.modules.toolsmeasure.ToolsMeasureApp

class BubbleLevelActivity : AppCompatActivity(), SensorEventListener {
    private lateinit var sensorManager: SensorManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bubble_level)

        ToolsMeasureApp.getInstance()?.also {
            it.adHelper?.showTopBanner(this, findViewById(R.id.top))
            it.adHelper?.showBottomBanner(this, findViewById(R.id.bottom))
        } ?: run { Log.e("ADM","init Tools Measure module in Application class"); finish(); return }

        findViewById<ImageView>(R.id.btnClose).setOnClickListener { finish() }
        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
    }

    override fun onResume() {
        super.onResume()
        // A device without an accelerometer keeps the bubble in the middle.
        sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)?.let {
            sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_UI)
        }
    }

    override fun onPause() {
        super.onPause()
        sensorManager.unregisterListener(this)
    }

    override fun onSensorChanged(event: SensorEvent) {
        findViewById<BubbleLevelView>(R.id.bubble_level).setGravity(event.values[0], event.values[1], event.values[2])
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, BubbleLevelActivity::class.java))
        }
    }
}
