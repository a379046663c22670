package app.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The executors the LED edge screens use: one background thread and the main thread. */
public class AppExecutors {

    private final ExecutorService background = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    public Executor backgroundExecutor() {
        return background;
    }

    public Executor mainExecutor() {
        return main::post;
    }
}
