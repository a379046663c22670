/*
 * Shows a single Giphy media's original GIF in a dialog and lets the user save or share it. Either
 * button copies the GIF from its URL to a file named after the media id, on a background thread.
 * Download writes into the public Pictures directory and reports the outcome with a toast. Share
 * writes into a gifs folder of the app cache and passes the file to ShareHelper.
 */
package com.bridetor.gifs.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.Toast;

import com.bridetor.gifs.R;
import com.bumptech.glide.Glide;
import com.giphy.sdk.core.models.Media;

import common.core.utils.ShareHelper;
import shared.core.util.Connectivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Shows one GIF; "Download" saves it into Pictures, "Share" hands it to the share sheet.
 */
public class GifDialog extends Dialog {

    /**
     * The host activity supplies Glide's lifecycle, the cache directory, the hop back to the UI
     * thread after a download, and the toast context.
     */
    public final Activity activity;
    public final Media media;

    public GifDialog(Activity activity, Media media) {
        super(activity);
        this.activity = activity;
        this.media = media;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gifs_dialog_gif);
        ImageView imageView = findViewById(R.id.imageView);
        // Glide loads the same original-rendition URL that fetch later downloads, so the preview
        // and the saved file are the same GIF.
        Glide.with(activity).asGif().load(getGifUrl()).into(imageView);
        findViewById(R.id.txt_download).setOnClickListener(v -> fetch(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), false));
        findViewById(R.id.txt_share).setOnClickListener(v -> fetch(new File(activity.getCacheDir(), "gifs"), true));
    }

    public String getGifUrl() {
        return media.getImages().getOriginal().getGifUrl();
    }

    /**
     * Downloads the GIF into dir off the main thread, then shares it or reports the save.
     */
    public void fetch(File dir, boolean share) {
        // The file is named by media id, so fetching the same media again into the same directory
        // overwrites the earlier file.
        File file = new File(dir, media.getId() + ".gif");
        String url = getGifUrl();
        // download blocks on network and disk, so it runs on a plain thread. The result is posted
        // back because onFetched touches the UI.
        new Thread(() -> {
            boolean saved = download(url, file);
            activity.runOnUiThread(() -> onFetched(file, saved, share));
        }).start();
    }

    public static boolean download(String url, File file) {
        // Creates the target directory first, since for example cache/gifs does not exist on the
        // first share.
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the loop. Each chunk of up to
            // 8192 bytes is written as soon as it is read.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // A partial file is removed, so a failed copy leaves nothing under the media's name.
            file.delete();
            return false;
        }
    }

    private void onFetched(File file, boolean saved, boolean share) {
        // When offline this returns with neither a toast nor a share, even if saved is true.
        if (Connectivity.isOffline(activity)) {
            return;
        }
        // Only a successful share-mode fetch opens the share sheet. A failed share falls through
        // to the failure toast, as a failed download does.
        if (saved && share) {
            ShareHelper.share(activity, file);
        } else {
            Toast.makeText(activity, saved ? R.string.gifs_saved : R.string.gifs_save_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
