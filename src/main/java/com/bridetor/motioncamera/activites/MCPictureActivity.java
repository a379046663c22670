/*
 * Shows one picture whose file path arrives in the file_path extra, and lets the user share that
 * file. The screen stops early when AppHolder has no instance. It fills its top and bottom views
 * through the holder's backend only when a backend is set.
 */
package com.bridetor.motioncamera.activites;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import com.bridetor.motioncamera.R;

import app.core.AppHolder;
import common.core.utils.ShareHelper;

import java.io.File;

public class MCPictureActivity extends AppCompatActivity {

    public String filePath;
    public ImageView imageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_c_picture);
        // Without a holder the activity logs and finishes, then returns so that no views are
        // bound.
        AppHolder holder = AppHolder.getInstance();
        if (holder == null) {
            Log.e("ADM", "init motion camera module in Application class");
            finish();
            return;
        }
        if (holder.backend != null) {
            holder.backend.loadTop(this, findViewById(R.id.top));
            holder.backend.loadBottom(this, findViewById(R.id.bottom));
        }
        imageView = findViewById(R.id.imageView);

        findViewById(R.id.backLayout).setOnClickListener(v -> onBackClicked(v));
        findViewById(R.id.shareLayout).setOnClickListener(v -> onShareClicked(v));

        if (getIntent() != null) {
            // Set by MCPicturesListActivity.openSelectedPicture. An absent or empty path leaves
            // the image view blank, and shareFile then does nothing.
            filePath = getIntent().getStringExtra("file_path");
            if (!TextUtils.isEmpty(filePath)) {
                // Glide caches all variants on disk, scales the image to fit inside the view, and
                // skips the fade-in animation.
                RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).centerInside().dontAnimate();
                Glide.with(this).load(filePath).apply(options).into(imageView);
            }
        }
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void onShareClicked(View v) {
        shareFile();
    }

    public final void shareFile() {
        if (!TextUtils.isEmpty(filePath)) {
            ShareHelper.share(this, new File(filePath));
        }
    }
}
