/*
 * Runs a wallpaper engine that keeps a BorderPainter in step with shared preferences and redraws
 * it about every 33 ms while visible. applyPreferences copies every setting into the painter,
 * picking the locked or unlocked keys for border size, image visibility and desaturation. It runs
 * at creation, on each preference change, and whenever drawFrame sees that the keyguard state has
 * flipped. The draw loop is drawRunner posting itself on a main-looper handler:
 * onVisibilityChanged starts it, and removing the callback stops it.
 */
package com.bridetor.lededge.service;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.bridetor.lededge.view.BorderPainter;

import app.lib.setup.util.ColorCodec;
import app.setup.util.BackgroundFiles;
import app.setup.util.ScrollPrefs;

/**
 * Live wallpaper that draws the LED border from the settings LedEdgeActivity saves. While the
 * keyguard is shown it uses the lock-screen border size, image visibility and desaturation.
 */
public class EdgeLightService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new EdgeEngine();
    }

    public class EdgeEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {

        /**
         * Holds the current settings between frames; applyPreferences is what fills it.
         */
        public final BorderPainter painter = new BorderPainter();
        private final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * A single Runnable instance, so removeCallbacks can find and cancel the pending frame.
         */
        private final Runnable drawRunner = this::drawFrame;
        private SharedPreferences prefs;
        private boolean visible;
        /**
         * The keyguard state the painter's settings were last loaded for. drawFrame compares it
         * against the live state on every frame.
         */
        private boolean locked;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            prefs = ScrollPrefs.getPrefs(EdgeLightService.this);
            prefs.registerOnSharedPreferenceChangeListener(this);
            // reloadImage true loads the background bitmap now if the image is enabled.
            applyPreferences(isLocked(), true);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Unregistering stops preference callbacks into a dead engine, and removing drawRunner
            // ends the loop.
            prefs.unregisterOnSharedPreferenceChangeListener(this);
            handler.removeCallbacks(drawRunner);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            // Removed first so that becoming visible twice does not start a second loop. drawFrame
            // schedules the following frames itself.
            handler.removeCallbacks(drawRunner);
            if (visible) drawFrame();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // With visible false, a frame already running will not post another one.
            visible = false;
            handler.removeCallbacks(drawRunner);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Only the image switch and the new-image flag reload the bitmap from disk. Every
            // other key reuses the bitmap already held.
            applyPreferences(isLocked(), "enableimage".equals(key) || "hasnewimage".equals(key));
        }

        private boolean isLocked() {
            KeyguardManager keyguard = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            // A missing KeyguardManager counts as unlocked.
            return keyguard != null && keyguard.isKeyguardLocked();
        }

        public void applyPreferences(boolean locked, boolean reloadImage) {
            this.locked = locked;
            painter.cycleSpeed = prefs.getInt("cyclespeed", 0);
            // Missing keys read as 0 or false. A borderSize of 0 makes BorderPainter.draw skip the
            // stroke, so nothing is drawn until a size is saved.
            painter.borderSize = prefs.getInt(locked ? "bordersizelockscreen" : "bordersize", 0);
            painter.radiusTop = prefs.getInt("radiustop", 0);
            painter.radiusBottom = prefs.getInt("radiusbottom", 0);
            painter.enableNotch = prefs.getBoolean("enablenotch", false);
            painter.notchWidth = prefs.getInt("notchwidth", 0);
            painter.notchHeight = prefs.getInt("notchheight", 0);
            painter.notchRadiusTop = prefs.getInt("notchradiustop", 0);
            painter.notchRadiusBottom = prefs.getInt("notchradiusbottom", 0);
            painter.notchFullnessBottom = prefs.getInt("notchfullnessbottom", 0);
            painter.imageVisibility = prefs.getInt(locked ? "imagevisibilitylocked" : "imagevisibilityunlocked", 0);
            painter.imageDesaturation = prefs.getInt(locked ? "imagedesaturationlocked" : "imagedesaturationunlocked", 0);
            painter.enableImage = prefs.getBoolean("enableimage", false);
            // Loads from disk when asked, or when nothing is held yet. Turning the image off keeps
            // the old bitmap, which draw ignores while enableImage is false.
            if (painter.enableImage && (reloadImage || painter.backgroundImage == null)) {
                painter.backgroundImage = BackgroundFiles.loadBackground(getApplicationContext());
            }
            // If the decoded array is empty, setColors keeps the previous colours.
            painter.setColors(ColorCodec.decode(prefs.getString("bordergradientcolors", "")));
        }

        private void drawFrame() {
            boolean nowLocked = isLocked();
            // Lock changes are noticed only here, so the locked settings take effect on the next
            // frame after the keyguard appears.
            if (nowLocked != locked) applyPreferences(nowLocked, false);
            SurfaceHolder holder = getSurfaceHolder();
            // lockCanvas returns null when the surface cannot be drawn on. That frame is skipped,
            // but the loop still reschedules.
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                try {
                    canvas.drawColor(Color.BLACK);
                    // The surface is cleared to black first because the painter draws only the
                    // image and the stroke. Uptime drives the gradient's rotation.
                    painter.draw(canvas, canvas.getWidth(), canvas.getHeight(), SystemClock.uptimeMillis());
                } finally {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
            // 33 ms between frames gives about 30 frames per second.
            if (visible) handler.postDelayed(drawRunner, 33);
        }
    }
}
