/*
 * Settings screen for the LED edge border, kept in sync through the SharedPreferences from
 * ScrollPrefs. onCreate seeds defaults once, binds each seek bar and switch so user changes are
 * written to prefs, then applies all prefs to the LedBorder preview. A registered change listener
 * feeds later writes for known keys back into the preview, so the controls write prefs and never
 * set the border directly. Picking a photo chains a chooser, CropActivity and BaseActivity's save,
 * whose pref flags make this screen reload the image. onResume re-syncs the live-wallpaper switch
 * with the system state.
 */
package com.bridetor.lededge.activity;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bridetor.lededge.R;
import com.bridetor.lededge.service.EdgeLightService;
import com.bridetor.lededge.view.LedBorder;

import app.setup.picker.ColorListAdapter;
import app.setup.util.BackgroundFiles;
import app.lib.setup.util.ColorCodec;
import app.setup.util.ScrollPrefs;

import java.io.IOException;

public class LedEdgeActivity extends BaseActivity implements ColorListAdapter.ColorListener {

    public static final String TAG = LedEdgeActivity.class.getSimpleName();

    /**
     * Handler bound to the thread that creates the activity, used to reset hasnewimage two seconds
     * after it is seen.
     */
    public final Handler handler = new Handler();
    public SharedPreferences prefs;
    public LedBorder ledBorder;
    public SwitchCompat wallpaperSwitch;

    public static void start(Context context) {
        context.startActivity(new Intent(context, LedEdgeActivity.class));
    }

    /**
     * Kept in a field because SharedPreferences holds its listeners weakly; an inline lambda could
     * be collected and stop receiving changes.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener prefsListener = this::onPreferenceChanged;


    private void onNotchToggled(LinearLayout notchLayout, CompoundButton buttonView, boolean isChecked) {
        prefs.edit().putBoolean("enablenotch", isChecked).apply();
        notchLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    private void onImageToggled(LinearLayout imageLayout, CompoundButton buttonView, boolean isChecked) {
        imageLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        // Turning the image on is stored only when a background file exists; otherwise the section
        // opens but enableimage stays false until a saved crop sets it.
        if (!isChecked || BackgroundFiles.hasBackground(this)) {
            prefs.edit().putBoolean("enableimage", isChecked).apply();
        }

    }

    private void onWallpapersClick(View v) {
        startActivity(new Intent(this, WallpapersActivity.class));
    }

    private void onPickPhotoClick(View v) {
        pickImage();
    }

    private void onLiveWallpaperToggled(WallpaperManager manager, CompoundButton buttonView, boolean isChecked) {
        // Checking opens the system live-wallpaper picker preset to EdgeLightService; unchecking
        // clears the current wallpaper, and onResume later re-syncs the switch with the real
        // state.
        if (isChecked) {
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    new ComponentName(this, EdgeLightService.class));
            startActivity(intent);
        } else {
            try {
                manager.clear();
            } catch (IOException e) {
                Log.e(TAG, "Error removing the live wallpaper", e);
            }
        }
    }

    private void onPreferenceChanged(SharedPreferences prefs, String key) {
        // Keys without a case, such as the lockscreen sizes and locked image values, leave the
        // preview unchanged.
        switch (key) {
            case "cyclespeed": {
                ledBorder.setCycleSpeed(prefs.getInt("cyclespeed", 0));
                break;
            }
            case "bordersize": {
                ledBorder.setBorderSize(prefs.getInt("bordersize", 0));
                break;
            }
            case "radiustop": {
                ledBorder.setRadiusTop(prefs.getInt("radiustop", 0));
                break;
            }
            case "radiusbottom": {
                ledBorder.setRadiusBottom(prefs.getInt("radiusbottom", 0));
                break;
            }
            case "enablenotch": {
                ledBorder.setEnableNotch(prefs.getBoolean("enablenotch", false));
                break;
            }
            case "notchwidth": {
                ledBorder.setNotchWidth(prefs.getInt("notchwidth", 0));
                break;
            }
            case "notchheight": {
                ledBorder.setNotchHeight(prefs.getInt("notchheight", 0));
                break;
            }
            case "notchradiustop": {
                ledBorder.setNotchRadiusTop(prefs.getInt("notchradiustop", 0));
                break;
            }
            case "notchradiusbottom": {
                ledBorder.setNotchRadiusBottom(prefs.getInt("notchradiusbottom", 0));
                break;
            }
            case "notchfullnessbottom": {
                ledBorder.setNotchFullnessBottom(prefs.getInt("notchfullnessbottom", 0));
                break;
            }
            case "imagedesaturationunlocked": {
                ledBorder.setImageDesaturation(prefs.getInt("imagedesaturationunlocked", 0));
                break;
            }
            case "imagevisibilityunlocked": {
                ledBorder.setImageVisibility(prefs.getInt("imagevisibilityunlocked", 0));
                break;
            }
            case "enableimage": {
                boolean enableImage = prefs.getBoolean("enableimage", false);
                // The bitmap is set before the image is enabled; turning it off only passes false
                // to setEnableImage and leaves the last bitmap in place.
                if (enableImage) {
                    ledBorder.setBackgroundImage(BackgroundFiles.loadBackground(getApplicationContext()));
                }
                ledBorder.setEnableImage(enableImage);
                break;
            }
            case "bordergradientcolors": {
                ledBorder.setGradientColors(prefs.getString("bordergradientcolors", ""));
                break;
            }
            case "hasnewimage": {
                // The new image loads at once and the flag is reset two seconds later, so the next
                // save changes it from false to true again and reaches this case; the reset to
                // false is ignored here.
                if (prefs.getBoolean("hasnewimage", false)) {
                    handler.postDelayed(this::clearNewImageFlag, 2000);
                    ledBorder.setBackgroundImage(BackgroundFiles.loadBackground(getApplicationContext()));
                }
                break;
            }
        }
    }

    private void clearNewImageFlag() {
        prefs.edit().putBoolean("hasnewimage", false).apply();
    }

    public final void pickImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Request code 1 is the one onActivityResult matches to start cropping.
        startActivityForResult(Intent.createChooser(intent, getString(R.string.adm_le_select_image)), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or other results are ignored; the chosen URI is handed over through
        // CropActivity's static field, not the intent.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            CropActivity.imageUri = data.getData();
            startActivity(new Intent(this, CropActivity.class));
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adm_le_activity_led_edge);

        // Defaults are written before any pref is read, so the controls and the border start from
        // them. They are written only once, and never while this package's live wallpaper is
        // active, which keeps the user's settings.
        initDefaultPreferences();

        prefs = ScrollPrefs.getPrefs(this);

        prefs.registerOnSharedPreferenceChangeListener(prefsListener);

        // Each binding sets the bar from prefs before attaching its listener, so restoring the
        // value writes nothing back.
        bindSeekBar(R.id.seekBarSpeed, "cyclespeed");
        bindSeekBar(R.id.seekBarBorderSize, "bordersize");
        bindSeekBar(R.id.seekBarBorderSizeLockscreen, "bordersizelockscreen");
        bindSeekBar(R.id.seekBarRadiusBottom, "radiusbottom");
        bindSeekBar(R.id.seekBarRadiusTop, "radiustop");
        bindSeekBar(R.id.seekBarNotchWidth, "notchwidth");
        bindSeekBar(R.id.seekBarNotchHeight, "notchheight");
        bindSeekBar(R.id.seekBarNotchRadiusTop, "notchradiustop");
        bindSeekBar(R.id.seekBarNotchRadiusBottom, "notchradiusbottom");
        bindSeekBar(R.id.seekBarNotchFullness, "notchfullnessbottom");

        boolean enableNotch = prefs.getBoolean("enablenotch", false);
        LinearLayout notchLayout = findViewById(R.id.notchSettingsLayout);
        // The switch is checked before its listener is attached, so restoring the state does not
        // write the pref.
        notchLayout.setVisibility(enableNotch ? View.VISIBLE : View.GONE);
        SwitchCompat switchNotch = findViewById(R.id.switchNotch);
        switchNotch.setChecked(enableNotch);
        switchNotch.setOnCheckedChangeListener((buttonView, isChecked) -> onNotchToggled(notchLayout, buttonView, isChecked));

        bindSeekBar(R.id.seekBarVisibilityLocked, "imagevisibilitylocked");
        bindSeekBar(R.id.seekBarVisibilityUnlocked, "imagevisibilityunlocked");
        bindSeekBar(R.id.seekBarDesaturationLocked, "imagedesaturationlocked");
        bindSeekBar(R.id.seekBarDesaturationUnlocked, "imagedesaturationunlocked");

        boolean enableImage = prefs.getBoolean("enableimage", false);
        SwitchCompat switchImage = findViewById(R.id.switchImage);
        switchImage.setChecked(enableImage);
        LinearLayout bgImageLayout = findViewById(R.id.bgImageSettingsLayout);
        bgImageLayout.setVisibility(enableImage ? View.VISIBLE : View.GONE);
        switchImage.setOnCheckedChangeListener((buttonView, isChecked) -> onImageToggled(bgImageLayout, buttonView, isChecked));

        findViewById(R.id.btnWallpaper).setOnClickListener(this::onWallpapersClick);
        findViewById(R.id.btnPhoto).setOnClickListener(this::onPickPhotoClick);
        ledBorder = findViewById(R.id.ledBorder);


        // ledBorder must be found before this call; it pushes every stored value at once, while
        // the listener handles only later changes.
        applyPreferences(prefs);

        wallpaperSwitch = findViewById(R.id.switchEnableWallpaper);

        setupColorList();

        new Handler().post(this::setupScrollIndicator);
        // Lets the window extend past the screen insets so the border preview can reach the edges.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        loadBanners();

    }

    @Override
    public void onResume() {
        super.onResume();
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        // True only when the current wallpaper belongs to this package.
        boolean active =
                wallpaperManager.getWallpaperInfo() != null &&
                        wallpaperManager.getWallpaperInfo().getPackageName().equals(getPackageName());

        // The listener is removed while the checked state is set, so syncing to the system value
        // neither opens the picker nor clears the wallpaper.
        wallpaperSwitch.setOnCheckedChangeListener(null);
        wallpaperSwitch.setChecked(active);
        wallpaperSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onLiveWallpaperToggled(wallpaperManager, buttonView, isChecked));
    }

    /**
     * Missing keys read as 0; each progress change is written under the given key, and the prefs
     * listener relays the known ones to the preview.
     */
    public final void bindSeekBar(int id, String key) {
        SeekBar seekBar = findViewById(id);
        seekBar.setProgress(prefs.getInt(key, 0));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is not checked, so any progress change after binding is stored.
                getPrefs(LedEdgeActivity.this).edit().putInt(key, progress).apply();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    public final void setupScrollIndicator() {
        FrameLayout scrollIndicator = findViewById(R.id.flScrollableIndicator);
        final ScrollView scrollView = findViewById(R.id.svLedSettings);
        // The hint stays until the first scroll beyond 10 px; that is recorded so later launches
        // hide it straight away.
        if (!ScrollPrefs.wasScrollShown(this)) {
            scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    if (Math.abs(scrollView.getScrollY()) > 10) {
                        scrollIndicator.setVisibility(View.GONE);
                        // Removes itself so the shown flag is written only once.
                        scrollView.getViewTreeObserver().removeOnScrollChangedListener(this);
                        ScrollPrefs.setScrollShown(LedEdgeActivity.this, true);
                    }
                }
            });
        } else {
            scrollIndicator.setVisibility(View.GONE);
        }
    }

    public final void setupColorList() {
        // Falls back to the encoded default colors when none are stored, e.g. when defaults were
        // skipped because the live wallpaper was active.
        int[] colors = ColorCodec.decode(prefs.getString("bordergradientcolors",
                ColorCodec.encode(ColorListAdapter.getDefaultColors())));
        RecyclerView rvBorderColor = findViewById(R.id.rvBorderColor);
        rvBorderColor.setAdapter(new ColorListAdapter(this, this, colors));
    }

    /**
     * Uses the same keys and fallbacks as onPreferenceChanged, so the preview after create matches
     * what the listener builds from single changes.
     */
    public final void applyPreferences(SharedPreferences prefs) {
        ledBorder.setCycleSpeed(prefs.getInt("cyclespeed", 0));
        ledBorder.setBorderSize(prefs.getInt("bordersize", 0));
        ledBorder.setRadiusTop(prefs.getInt("radiustop", 0));
        ledBorder.setRadiusBottom(prefs.getInt("radiusbottom", 0));
        ledBorder.setEnableNotch(prefs.getBoolean("enablenotch", false));
        ledBorder.setNotchWidth(prefs.getInt("notchwidth",0));
        ledBorder.setNotchHeight(prefs.getInt("notchheight", 0));
        ledBorder.setNotchRadiusTop(prefs.getInt("notchradiustop", 0));
        ledBorder.setNotchRadiusBottom(prefs.getInt("notchradiusbottom", 0));
        ledBorder.setNotchFullnessBottom(prefs.getInt("notchfullnessbottom", 0));
        ledBorder.setImageDesaturation(prefs.getInt("imagedesaturationunlocked", 0));
        ledBorder.setImageVisibility(prefs.getInt("imagevisibilityunlocked", 0));

        boolean enableImage = prefs.getBoolean("enableimage", false);
        if (enableImage) {
            ledBorder.setBackgroundImage(BackgroundFiles.loadBackground(getApplicationContext()));
        }
        ledBorder.setEnableImage(enableImage);

        ledBorder.setGradientColors(prefs.getString("bordergradientcolors",
                ColorCodec.encode(ColorListAdapter.getDefaultColors())));
    }

    public final void initDefaultPreferences() {
        WallpaperManager manager = WallpaperManager.getInstance(this);
        boolean active = manager.getWallpaperInfo() != null &&
                manager.getWallpaperInfo().getPackageName().equals(getPackageName());

        // The presence of cyclespeed alone marks the defaults as written; the other keys are not
        // checked.
        if (!active && !ScrollPrefs.getPrefs(this).contains("cyclespeed")) {
            SharedPreferences.Editor editor = ScrollPrefs.getPrefs(this).edit();

            editor.putInt("cyclespeed", 10);
            editor.putInt("bordersize", 20);
            editor.putInt("bordersizelockscreen", 20);
            editor.putInt("radiusbottom", 76);
            editor.putInt("radiustop", 96);
            editor.putBoolean("enablenotch", true);
            editor.putBoolean("enableimage", false);
            editor.putInt("notchwidth", 158);
            editor.putInt("notchheight", 80);
            editor.putInt("notchradiustop", 28);
            editor.putInt("notchradiusbottom", 50);
            editor.putInt("notchfullnessbottom", 82);
            editor.putInt("imagevisibilitylocked", 100);
            editor.putInt("imagevisibilityunlocked", 40);
            editor.putInt("imagedesaturationlocked", 0);
            editor.putInt("imagedesaturationunlocked", 50);
            editor.putString("bordergradientcolors", ColorCodec.encode(ColorListAdapter.getDefaultColors()));

            // apply writes to disk asynchronously but updates the in-memory prefs at once, so the
            // reads later in onCreate already see these values.
            editor.apply();
        }
    }

    @Override
    public void onColorSelected(int[] colors) {
        ScrollPrefs.getPrefs(this).edit()
                .putString("bordergradientcolors", ColorCodec.encode(colors))
                .apply();
    }

    /**
     * Returns the activity's prefs field for the seek-bar listeners; it is null until onCreate
     * assigns it.
     */
    public static SharedPreferences getPrefs(LedEdgeActivity activity) {
        return activity.prefs;
    }
}
