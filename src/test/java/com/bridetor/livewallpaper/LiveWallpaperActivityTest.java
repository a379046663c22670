/*
 * Tests the live wallpaper catalogue screen against a loopback HTTP server on a free port, built
 * on the JDK's own server. The catalogue pages, preview images and videos all come from that
 * server, and each requested page number is recorded. LoopbackLiveWallpaper points the screen at
 * the server by overriding one string resource. One test checks that items are shown two per row
 * and that pages are fetched as the list end is bound, with no further request after an empty
 * page. The other checks that a chosen video is downloaded and handed to the system chooser, and
 * that a failed download keeps the saved video.
 */
package com.bridetor.livewallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridetor.livewallpaper.activities.LiveWallpaperActivity;
import com.bridetor.livewallpaper.service.VideoWallpaperService;
import com.bridetor.speedtest.ScreenTestSupport;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The catalogue comes from a loopback server: page 1 has 3 wallpapers, page 2 has 6, page 3 none.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperActivityTest {

    /** The screen with its catalogue address pointed at the loopback server. */
    public static class LoopbackLiveWallpaper extends LiveWallpaperActivity {
        /**
         * Set in startServer before any screen is built; it is static because Robolectric creates
         * the activity instance itself.
         */
        static String serverUrl;
        /**
         * Built on first use and reused, so every lookup sees the same overridden resources.
         */
        Resources resources;

        @Override
        public Resources getResources() {
            if (resources == null) {
                // Only the catalogue URL string is given a new value; the real resources are
                // passed in for the rest.
                resources = ScreenTestSupport.withStrings(super.getResources(), Collections.singletonMap(R.string.adm_lw_server_url, serverUrl));
            }
            return resources;
        }
    }

    private HttpServer server;
    /**
     * Written on the server's threads and read on the test thread, hence a thread-safe list.
     */
    private final List<String> pagesAsked = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the base URL; backlog 0
        // means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/wallpapers", exchange -> {
            // Keeps only the digits after page= in the query; a query without page= stays whole,
            // matches neither page and gets no items.
            String page = exchange.getRequestURI().getQuery().replaceAll(".*page=(\\d+).*", "$1");
            pagesAsked.add(page);
            // Page 1 gives w1 to w3, page 2 gives w4 to w9, any other page nothing: for page 2,
            // first is 4 and count 6, so i runs 4 to 9.
            int first = page.equals("1") ? 1 : page.equals("2") ? 4 : 0;
            int count = page.equals("1") ? 3 : page.equals("2") ? 6 : 0;
            StringBuilder json = new StringBuilder("[");
            for (int i = first; i < first + count; i++) {
                // A comma goes before every object but the first, so an empty page yields [].
                if (i > first) json.append(',');
                json.append("{\"name\":\"w").append(i).append("\",\"imageUrl\":\"").append(base).append("/image/").append(i)
                        .append("\",\"videoUrl\":\"").append(base).append("/video/").append(i).append("\"}");
            }
            reply(exchange, json.append(']').toString().getBytes(StandardCharsets.UTF_8));
        });
        // Wallpaper 1's video is missing.
        server.createContext("/video/", exchange -> {
            if (exchange.getRequestURI().getPath().equals("/video/1")) {
                // Length -1 sends no body, and the exchange is closed here because reply is not
                // used.
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            } else {
                // Each video body names its own path, so the saved file shows which wallpaper was
                // downloaded.
                reply(exchange, ("video " + exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/image/", exchange -> reply(exchange, new byte[]{1, 2, 3}));
        server.start();
        LoopbackLiveWallpaper.serverUrl = base + "/wallpapers";
    }

    private static void reply(com.sun.net.httpserver.HttpExchange exchange, byte[] body) throws java.io.IOException {
        // The exact length is sent before the body, and closing the response stream ends the
        // exchange.
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @After
    public void stopServer() {
        // Stops at once, with no delay for exchanges still open.
        server.stop(0);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times with 20 ms of real sleep and 20 ms of main looper time each, so
        // server replies on other threads arrive and their main-thread callbacks run.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String text(RecyclerView list, int row, int id) {
        // Throws if the row has no bound view holder, so callers wait for the row first.
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsTwoPerRowAndPagesAtTheEnd() throws Exception {
        LiveWallpaperActivity activity = Robolectric.buildActivity(LoopbackLiveWallpaper.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);

        // Page 1 fills rows 0-1; binding row 1 asks for page 2, whose first item fills row 1's right side.
        waitFor(() -> list.getAdapter().getItemCount() == 5 && list.findViewHolderForAdapterPosition(1) != null
                && text(list, 1, R.id.livText_2).equals("w4"));
        assertEquals("w1", text(list, 0, R.id.livText_1));
        assertEquals("w2", text(list, 0, R.id.livText_2));
        assertEquals("w3", text(list, 1, R.id.livText_1));

        // Scrolling to row 4 binds the last row, which asks for page 3. With two items per row, w9
        // is alone in row 4 and its right side is blank.
        list.scrollToPosition(4);
        waitFor(() -> pagesAsked.size() == 3 && list.findViewHolderForAdapterPosition(4) != null);
        assertEquals("w9", text(list, 4, R.id.livText_1));
        assertEquals("", text(list, 4, R.id.livText_2));
        // Scrolling away and back binds row 4 again, yet after the empty page no fourth request is
        // made and the row count stays 5.
        list.scrollToPosition(0);
        list.scrollToPosition(4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(List.of("1", "2", "3"), pagesAsked);
        assertEquals(5, list.getAdapter().getItemCount());
    }

    @Test
    public void chosenWallpaperIsDownloadedAndSetThroughTheChooser() throws Exception {
        LiveWallpaperActivity activity = Robolectric.buildActivity(LoopbackLiveWallpaper.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);

        // The right image of row 0 is w2, whose video exists.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.livImage_2).performClick();
        // The chooser is started only after the download, so the test polls with peek, which
        // leaves the intent queued for getNextStartedActivity.
        waitFor(() -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER.equals(next.getAction());
        });
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName(activity, VideoWallpaperService.class),
                started.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // The saved video must hold exactly the server's body for /video/2.
        assertArrayEquals("video /video/2".getBytes(StandardCharsets.UTF_8),
                Files.readAllBytes(VideoWallpaperService.getVideoFile(activity).toPath()));

        // A failed download keeps the wallpaper that is set.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.livImage_1).performClick();
        // The video request for w1 gets a 404, so the test waits for the failure toast before
        // checking that the earlier video is untouched.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.adm_lw_load_failed), ShadowToast.getTextOfLatestToast());
        assertArrayEquals("video /video/2".getBytes(StandardCharsets.UTF_8),
                Files.readAllBytes(VideoWallpaperService.getVideoFile(activity).toPath()));
    }
}
