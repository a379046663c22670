/*
 * Shared activity base for banner loading and for saving a cropped bitmap as the background file.
 * loadBanners asks the SetupHost singleton's hooks to fill the top and bottom banner views,
 * closing the activity if there is no host. saveCroppedImage shows a blocking progress dialog and
 * scales and writes the bitmap as PNG on the host's background executor. Back on the main
 * executor, it then either sets the image flags in prefs and finishes, or on error only dismisses
 * the dialog.
 */
package com.bridetor.lededge.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.bridetor.lededge.R;

import app.setup.SetupHost;
import app.setup.util.BackgroundFiles;
import app.setup.util.ScrollPrefs;

import java.io.FileOutputStream;
import java.io.IOException;

public class BaseActivity extends AppCompatActivity {


    public void loadBanners() {

        SetupHost setupHost = SetupHost.getInstance();
        // Without a host nothing can be loaded, so the activity logs and closes itself.
        if (setupHost == null) {
            Log.e("ADM", "init led-edge module in Application class");
            finish();
            return;
        }

        // Hooks are optional; with none set the banner views are left untouched.
        if (setupHost.hooks != null) {
            setupHost.hooks.loadTopBanner(this,
                    findViewById(R.id.topBanner));
            setupHost.hooks.loadBottomBanner(this,
                    findViewById(R.id.bottomBanner));
        }
    }

    public void saveCroppedImage(Bitmap cropped) {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.adm_le_progress_setting_image));
        // Not cancelable, so the dialog stays up until the write ends either way.
        progressDialog.setCancelable(false);
        progressDialog.show();

        SetupHost.getInstance().getSettings().backgroundExecutor().execute(() -> saveBitmap(cropped, progressDialog));
    }

    private void saveBitmap(Bitmap cropped, ProgressDialog progressDialog) {
        try (FileOutputStream out = new FileOutputStream(BackgroundFiles.getBackgroundPath(this))) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;
            // Screens 1900 px or taller get 200 px added to each side, e.g. 1080x2340 becomes
            // 1280x2540; the crop is stretched to this size whatever its own aspect ratio.
            if (height >= 1900) {
                height += 200;
                width += 200;
            }
            cropped = Bitmap.createScaledBitmap(cropped, width, height, true);
            cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
            // The dialog and finish are touched only on the main executor, never from the
            // background thread.
            SetupHost.getInstance().getSettings().mainExecutor().execute(() -> onImageSaved(progressDialog));
        } catch (IOException | RuntimeException e) {
            Log.e("LedEdge", "Error encoding bitmap to file", e);
            SetupHost.getInstance().getSettings().mainExecutor().execute(progressDialog::dismiss);
        }
    }

    private void onImageSaved(ProgressDialog progressDialog) {
        // LedEdgeActivity's prefs listener reacts to these two keys by loading the new background
        // into its preview.
        ScrollPrefs.getPrefs(this).edit()
                .putBoolean("hasnewimage", true)
                .putBoolean("enableimage", true)
                .apply();

        progressDialog.dismiss();
        finish();
    }

}
