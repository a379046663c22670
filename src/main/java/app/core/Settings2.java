package app.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The LED-edge module's executors: one background thread for file work, and the main thread.
 */
public class Settings2 {

    private final Executor background = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "led-edge");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public Executor backgroundExecutor() {
        return background;
    }

    public Executor mainExecutor() {
        return mainHandler::post;
    }
}
