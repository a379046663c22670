/*
 * Lets the user pick the call-screen colour from a resource array and store it. A tap only changes
 * selectedColor and the preview; nothing is written until set_as_call. That button stores the
 * colour behind the module interstitial when the module exists and asks for the call permissions.
 * On Android 14 and later, the permission result can open the full-screen-intent settings page.
 * The inner adapter and holder read selectedColor from the activity to place the check mark.
 */
package com.bridetor.colorcallscreen.activities;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvaren.smartkitapp.R;
import com.toolkit.menu.ads.MenuAdManager;
import com.toolkit.menu.model.MenuEntry;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the colour themes of the call screen over a preview of it. A tap previews a theme and
 * set_as_call stores it. Ads and the menu entries come from the module's MenuAdManager.
 */
public class ColorCallScreenActivity extends AppCompatActivity {

    /**
     * The file name and key are shared with CallScreenActivity and PhoneStateReceiver, which read
     * the stored colour from them.
     */
    public static final String PREFS = "color_call_screen";
    public static final String KEY_THEME_COLOR = "theme_color";
    /**
     * These cover the phone-state broadcast, the incoming number, answering and hanging up, and
     * posting the call notification.
     */
    public static final String[] CALL_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
            Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.POST_NOTIFICATIONS};
    public static final int REQUEST_CALL_PERMISSIONS = 1;

    public SharedPreferences prefs;
    /**
     * Colour ints in the order of the screens_call_themes array; the adapter shows them in that
     * order.
     */
    public List<Integer> themes;
    /**
     * The colour currently previewed and checked, which is not yet the stored one.
     */
    public int selectedColor;
    public View previewView;
    public ThemeAdapter adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ColorCallScreenActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_activity_color_call_screen);
        setTitle(R.string.screens_color_call_screen);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // With no module instance, the ad slots stay empty.
        MenuAdManager module = MenuAdManager.instance;
        if (module != null) {
            module.adsProvider.loadTopBanner(this, findViewById(R.id.top));
            module.nativeLoader.load(this, findViewById(R.id.bottom));
        }

        themes = new ArrayList<>();
        TypedArray colors = getResources().obtainTypedArray(R.array.screens_call_themes);
        // An entry that is not a colour falls back to 0.
        for (int i = 0; i < colors.length(); i++) themes.add(colors.getColor(i, 0));
        // A TypedArray has to be recycled once it has been read.
        colors.recycle();
        prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        // get(0) requires the array to have at least one colour; the first theme is the default
        // when nothing is stored yet.
        selectedColor = prefs.getInt(KEY_THEME_COLOR, themes.get(0));

        previewView = findViewById(R.id.image_call);
        previewView.setBackgroundColor(selectedColor);

        RecyclerView list = findViewById(R.id.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapter = new ThemeAdapter(this, themes);
        list.setAdapter(adapter);

        findViewById(R.id.set_as_call).setOnClickListener(v -> setAsCallScreen());
    }

    /** One item per entry of the module menu; choosing one starts the entry's intent. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (MenuAdManager.instance != null && MenuAdManager.instance.menuEntries != null) {
            for (MenuEntry entry : MenuAdManager.instance.menuEntries) {
                menu.add(entry.title).setIcon(entry.icon).setIntent(entry.intent);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen; other items go to the framework, which handles the
        // module entries by their attached intents.
        if (item.getItemId() == android.R.id.home) finish();
        else return super.onOptionsItemSelected(item);
        return true;
    }

    /**
     * Only previews the colour; notifyDataSetChanged re-binds every row so the check mark moves to
     * the new colour.
     */
    public void onThemePicked(int color) {
        selectedColor = color;
        previewView.setBackgroundColor(color);
        adapter.notifyDataSetChanged();
    }

    /**
     * The module's interstitial runs first; the theme is stored when it is over, and the permissions
     * that the call screen needs (PhoneStateReceiver, CallScreenActivity) are asked for.
     */
    public void setAsCallScreen() {
        // The colour is captured now, so a pick made while the interstitial shows does not change
        // what gets stored.
        int color = selectedColor;
        Runnable store = () -> {
            prefs.edit().putInt(KEY_THEME_COLOR, color).apply();
            Toast.makeText(this, R.string.screens_call_theme_set, Toast.LENGTH_SHORT).show();
            ActivityCompat.requestPermissions(this, CALL_PERMISSIONS, REQUEST_CALL_PERMISSIONS);
        };
        // Without the module, the colour is stored at once, with no ad.
        if (MenuAdManager.instance != null) MenuAdManager.instance.interstitialFactory.create(this).show(store);
        else store.run();
    }

    /** From Android 14 the full-screen intent that shows the call screen is a special access, granted in settings. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The settings page only opens for this request code, on API 34 and later, and while
        // full-screen intents are not allowed.
        if (requestCode == REQUEST_CALL_PERMISSIONS && Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                && !getSystemService(NotificationManager.class).canUseFullScreenIntent()) {
            // The package URI opens the settings page for this app directly.
            startActivity(new Intent(Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT, Uri.parse("package:" + getPackageName())));
        }
    }

    /**
     * An inner class, so its holders can reach selectedColor and onThemePicked on the activity.
     */
    public class ThemeAdapter extends BaseRecyclerAdapter<Integer, ThemeHolder> {

        public ThemeAdapter(Activity activity, List<Integer> items) {
            super(activity, R.layout.screens_row_call_theme, items);
        }

        @Override
        public ThemeHolder createHolder(View item) {
            return new ThemeHolder(item);
        }
    }

    public class ThemeHolder extends BaseHolder<Integer> {

        public final View colorView;
        public final View checkView;

        public ThemeHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.borderView);
            checkView = itemView.findViewById(R.id.ivSelectedCheck);
        }

        @Override
        public void bind(Activity activity, Integer item, int position) {
            colorView.setBackgroundColor(item);
            // The Integer item is unboxed against the int field, so the values are compared and
            // not the references.
            checkView.setVisibility(item == selectedColor ? View.VISIBLE : View.GONE);
            // Each bind sets the listener again, so a recycled row always reports its current
            // colour.
            itemView.setOnClickListener(v -> onThemePicked(item));
        }
    }
}
