/*
 * Settings screen for the ruler module. It toggles keep-screen-on, offers a confirmed reset of the
 * calibration, and shares a store link through a chooser. All state lives in MeasureSettings, so
 * the ruler screens pick up changes the next time they start. Row clicks reach btnClick, which
 * dispatches by view id. Without a ToolsMeasureApp instance the screen logs an error and closes.
 */
package com.bridetor.tools_measure.ruler

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import com.bridetor.tools_measure.R
import androidx.appcompat.app.AlertDialog
import lib.modules.toolsmeasure.ToolsMeasureApp
import lib.modules.toolsmeasure.ruler.settings.MeasureSettings

class RulerSettingActivity : AppCompatActivity() {
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ruler_setting)

        ToolsMeasureApp.getInstance()?.also {
            it.adHelper?.showTopBanner(this, findViewById(R.id.top))
            it.adHelper?.showBottomBanner(this, findViewById(R.id.bottom))
        } ?: run { Log.e("ADM","init Tools Measure module in Application class"); finish(); return }

        // Shows the action bar up arrow; onSupportNavigateUp routes it to the same back handling
        // as the system button.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        findViewById<SwitchCompat>(R.id.swKeepScreenOn).isChecked = MeasureSettings.keepScreenOn
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    fun btnClick(v: View) {
        when (v.id) {
            R.id.btnKeepScreenOn -> {
                // The setting is flipped first and the switch then copies it. The switch therefore
                // always shows the stored value, not just its own toggled state.
                MeasureSettings.keepScreenOn = !MeasureSettings.keepScreenOn
                findViewById<SwitchCompat>(R.id.swKeepScreenOn).isChecked = MeasureSettings.keepScreenOn
            }

            R.id.btnCalibration -> {
                // The reset runs only from the positive button. The negative button has a null
                // listener, so it only dismisses the dialog.
                AlertDialog.Builder(this).apply {
                    setTitle(R.string.adm_ruler_setting_calib_sub)
                    setMessage(R.string.adm_ruler_setting_calib_dialog)
                    setNegativeButton(R.string.adm_ruler_cancel, null)
                    setPositiveButton(R.string.adm_ruler_ok, ResetCalibrationListener)
                    create().show()
                }
            }

            R.id.btnShare -> {
                shareApp()
            }
        }
    }

    fun shareApp() {
        val sendIntent: Intent = Intent().apply {
            setAction(Intent.ACTION_SEND)
            setType("text/plain")
            putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.adm_ruler))
            // Code point 0x1F449 lies outside the Basic Multilingual Plane, so toChars returns a
            // surrogate pair of two chars.
            var pointing_hand: String = String(Character.toChars(0x1F449))
            var sharing_text1: String = getResources().getString(R.string.adm_ruler_share_text1)
            var sharing_text2: String = getResources().getString(R.string.adm_ruler_share_text2)
            var sharing_text3: String = getResources().getString(R.string.adm_ruler_share_text3)
            // getPackageName gives the installed package name, so the link always matches the id
            // the app is built under.
            putExtra(Intent.EXTRA_TEXT, " " + sharing_text1 + " " + sharing_text2 + " " + sharing_text3 + " " + pointing_hand + " -> http://play.google.com/store/apps/details?id=" + getPackageName())
        }

        val shareIntent: Intent = Intent.createChooser(sendIntent, getResources().getString(R.string.adm_ruler_share_via))
        startActivity(shareIntent)
    }

    // Restores the default calibration coefficient.
    private object ResetCalibrationListener : DialogInterface.OnClickListener {
        /**
         * The which argument is ignored. A singleton object is enough here because it holds no
         * state and only writes MeasureSettings.
         */
        override fun onClick(dialog: DialogInterface, which: Int) {
            MeasureSettings.coefficient = 1f
        }
    }
}
