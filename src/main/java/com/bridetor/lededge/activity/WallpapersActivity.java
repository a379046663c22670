/*
 * Lists the bundled wallpapers in a grid. When one is picked, it reads that image from the app
 * assets, decodes it to a bitmap and passes it to the inherited saveCroppedImage.
 */
package com.bridetor.lededge.activity;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import com.bridetor.lededge.R;

import app.setup.picker.WallpaperAdapter;

import java.io.IOException;
import java.io.InputStream;

/**
 * Grid of the bundled wallpapers. The chosen one becomes the LED-edge background image.
 */
public class WallpapersActivity extends BaseActivity implements WallpaperAdapter.WallpaperListener {

    /**
     * onWallpaperSelected expects asset URIs whose path starts with this prefix. Stripping it
     * gives the name AssetManager.open takes, e.g. "/android_asset/wp/1.jpg" becomes "wp/1.jpg".
     */
    private static final String ASSET_PREFIX = "/android_asset/";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adm_le_activity_wallpapers);

        RecyclerView rvWpImages = findViewById(R.id.rvWpImages);
        rvWpImages.setAdapter(new WallpaperAdapter(this, this));

        loadBanners();
    }

    @Override
    public void onWallpaperSelected(Uri image) {
        // The path is cut by the prefix length without checking for the prefix. An asset that
        // cannot be opened is only logged.
        try (InputStream in = getAssets().open(image.getPath().substring(ASSET_PREFIX.length()))) {
            saveCroppedImage(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            Log.e("LedEdge", "Error reading wallpaper " + image, e);
        }
    }
}
