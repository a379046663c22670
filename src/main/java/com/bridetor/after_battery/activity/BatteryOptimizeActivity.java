package com.bridetor.after_battery.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvaren.smartkitapp.R;

import app.core.InterstitialAds;
import app.core.InterstitialListener;
import app.module.AfterModule;
import app.module.BackgroundAppKiller;
import app.norrarex.NorraRexManager;
import app.selvizo.SelviZoManager;

/**
 * Stops the background processes of the other apps and shows how many it stopped. Opened from the
 * drawer and from the after-battery and after-charge notifications.
 */
public class BatteryOptimizeActivity extends AppCompatActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, BatteryOptimizeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.after_activity_battery_optimize);
        AfterModule.handleNotificationClick(this, 2211301);
        NorraRexManager.showSettings(this);

        int stopped = BackgroundAppKiller.killBackgroundApps(this);
        ((TextView) findViewById(R.id.txtResult)).setText(getString(R.string.after_optimize_result, stopped));
        findViewById(R.id.btnClose).setOnClickListener(v -> finish());

        // The module whose notification opened the screen runs its interstitial; the drawer shows
        // the battery module's native ad alone.
        SelviZoManager battery = SelviZoManager.getInstance();
        NorraRexManager charge = NorraRexManager.getInstance();
        if (AfterModule.hasMenuId(this, 2211302) && charge != null) {
            showAds(charge.ads, charge.adListener);
        } else if (battery != null) {
            showAds(AfterModule.hasMenuId(this, 2211301) ? battery.ads : null, battery.adListener);
        }
    }

    private void showAds(InterstitialAds ads, InterstitialListener nativeAds) {
        if (ads != null) ads.create(this).show(null);
        if (nativeAds != null) nativeAds.load(this, findViewById(R.id.native_container));
    }
}
