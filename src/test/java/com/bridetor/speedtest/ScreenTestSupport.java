package com.bridetor.speedtest;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;

import com.selvaren.smartkitapp.activities.MainActivity;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Test support: screens opened from the main menu, a server on 127.0.0.1, string settings pointed at
 * it, and waiting on the main looper.
 */
public final class ScreenTestSupport {

    /** The intent that the main menu's tile starts. */
    public static Intent fromMainMenu(int tileId) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(tileId).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    public static HttpServer serve(HttpHandler handler) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", handler);
        server.start();
        return server;
    }

    public static String url(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The given resources, except that the listed string settings hold the given values. */
    public static Resources withStrings(Resources base, Map<Integer, String> strings) {
        Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public String getString(int id) {
                return strings.containsKey(id) ? strings.get(id) : super.getString(id);
            }
        };
        // Drawables (a ProgressBar's, say) are inflated from the classes the base resources use.
        ReflectionHelpers.setField(resources, "mClassLoader", base.getClassLoader());
        return resources;
    }

    /** Runs the main looper, 20 ms of its clock at a time, until the condition holds (work comes from other threads too). */
    public static void idleUntil(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not met in " + timeoutMillis + " ms");
            Thread.sleep(20);
        }
    }
}
