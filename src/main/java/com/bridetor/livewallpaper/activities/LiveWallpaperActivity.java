/*
 * Pages through a JSON catalogue of live wallpapers with OkHttp and Gson and appends each page to
 * a two-per-row list. A tap downloads that wallpaper's video for VideoWallpaperService. Network
 * work runs on plain threads and returns to the UI thread before state changes. pageLoading,
 * lastPageLoaded and nextPage decide whether another page is fetched. The video is written to a
 * .part file and renamed over the service's file; only then does the system live-wallpaper chooser
 * open with VideoWallpaperService preselected.
 */
package com.bridetor.livewallpaper.activities;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bridetor.livewallpaper.R;
import com.bridetor.livewallpaper.models.LiveWallpaper;
import com.bridetor.livewallpaper.service.VideoWallpaperService;
import com.google.gson.Gson;

import app.host.AppHost;
import app.host.list.WallpaperListAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The live-wallpaper catalogue: two wallpapers per row, the next page loaded when the last row
 * shows. Tapping one downloads its video and opens the system chooser on VideoWallpaperService.
 */
public class LiveWallpaperActivity extends AppCompatActivity {

    public static final String TAG = "LiveWallpaper";
    /**
     * Sent as the size parameter and also given to the adapter.
     */
    public static final int PAGE_SIZE = 20;

    /**
     * A single client serves both page and video requests, so they share its connection pool.
     */
    private final OkHttpClient client = new OkHttpClient();
    /**
     * The same list is given to the adapter, and onWallpaperClick indexes into it by position.
     */
    private final List<LiveWallpaper> wallpapers = new ArrayList<>();
    private WallpaperListAdapter adapter;
    private View loading;
    /**
     * The 1-based page requested next. It advances only after a non-empty page.
     */
    private int nextPage = 1;
    /**
     * Allows one page request at a time.
     */
    private boolean pageLoading;
    /**
     * Set by an empty page; after that no more pages are requested.
     */
    private boolean lastPageLoaded;

    public static void start(Context context) {
        context.startActivity(new Intent(context, LiveWallpaperActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adm_lw_activity_live_wallpaper);
        loading = findViewById(R.id.loading);
        findViewById(R.id.backLayout).setOnClickListener(v -> finish());

        AppHost host = AppHost.getInstance();
        if (host != null && host.hooks != null) {
            host.hooks.loadTopBanner(this, findViewById(R.id.topBanner));
            host.hooks.loadBottomBanner(this, findViewById(R.id.bottomBanner));
        }

        // The third argument is true only when AppHost has a config. The adapter also gets the
        // page size and loadNextPage, so it can ask for more.
        adapter = new WallpaperListAdapter(this, wallpapers, host != null && host.config != null, PAGE_SIZE,
                this::onWallpaperClick, this::loadNextPage);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setAdapter(adapter);
        loadNextPage();
    }

    /**
     * Asks for the next page unless one is on its way or an empty page ended the list.
     */
    public void loadNextPage() {
        // Keeps repeated calls from sending a second request for the same page, and stops all
        // requests once the end is reached.
        if (pageLoading || lastPageLoaded) return;
        pageLoading = true;
        loading.setVisibility(View.VISIBLE);
        // For example, nextPage 3 appends "?page=3&size=20" to the server URL.
        String url = getString(R.string.adm_lw_server_url) + "?page=" + nextPage + "&size=" + PAGE_SIZE;
        new Thread(() -> {
            LiveWallpaper[] page = null;
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                if (response.isSuccessful()) {
                    // A failed status leaves page null, and so does any exception, including
                    // Gson's parse errors, which are RuntimeExceptions.
                    page = new Gson().fromJson(response.body().charStream(), LiveWallpaper[].class);
                }
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "Cannot load " + url, e);
            }
            // Copied to an effectively final variable so the lambda can capture it.
            LiveWallpaper[] result = page;
            runOnUiThread(() -> onPageLoaded(result));
        }).start();
    }

    private void onPageLoaded(LiveWallpaper[] page) {
        pageLoading = false;
        loading.setVisibility(View.GONE);
        // null means the request failed. nextPage is unchanged, so the next loadNextPage retries
        // the same page.
        if (page == null) {
            Toast.makeText(this, R.string.adm_lw_load_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // An empty page ends paging for the life of this activity.
        if (page.length == 0) {
            lastPageLoaded = true;
            return;
        }
        nextPage++;
        adapter.appendWallpapers(Arrays.asList(page));
    }

    /**
     * The adapter reports the row; the clicked image tells which of its two wallpapers it is. The
     * video is written beside the wallpaper's file, which only a download that succeeded replaces.
     */
    private void onWallpaperClick(View view, int row) {
        // Row 3's second image gives index 3×2+1 = 7. Any view id other than livImage_2 counts as
        // the first image.
        int index = row * 2 + (view.getId() == R.id.livImage_2 ? 1 : 0);
        // Ignores a click that maps to no wallpaper, such as the empty half of the last row when
        // the count is odd.
        if (row < 0 || index >= wallpapers.size()) return;
        LiveWallpaper wallpaper = wallpapers.get(index);
        loading.setVisibility(View.VISIBLE);
        File video = VideoWallpaperService.getVideoFile(this);
        // Writing to the .part file first means an interrupted download leaves the service's
        // current video in place.
        File part = new File(video.getPath() + ".part");
        new Thread(() -> {
            boolean saved = false;
            try (Response response = client.newCall(new Request.Builder().url(wallpaper.getVideoUrl()).build()).execute()) {
                if (response.isSuccessful()) {
                    try (OutputStream out = new FileOutputStream(part)) {
                        InputStream in = response.body().byteStream();
                        byte[] buffer = new byte[16 * 1024];
                        // Copies in 16 KB chunks until read returns -1.
                        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
                    }
                    // A failed rename counts as a failed save.
                    saved = part.renameTo(video);
                }
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "Cannot download " + wallpaper.getVideoUrl(), e);
            }
            boolean ok = saved;
            runOnUiThread(() -> onVideoSaved(ok));
        }).start();
    }

    private void onVideoSaved(boolean saved) {
        loading.setVisibility(View.GONE);
        if (!saved) {
            Toast.makeText(this, R.string.adm_lw_load_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // The system chooser opens with this app's service preselected; the wallpaper changes only
        // if the user applies it there.
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(this, VideoWallpaperService.class));
        startActivity(intent);
    }
}
