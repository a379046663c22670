/*
 * Shows the crosswalk screen with its title, an up arrow and the top and bottom banners.
 */
package com.bridetor.crosswalk.activites;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.selvaren.smartkitapp.R;
import com.toolkit.ads.AdsProvider;

/** The crosswalk tool's screen: its title and banners. */
public class CrosswalkActivity extends AppCompatActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, CrosswalkActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_activity_crosswalk);
        setTitle(R.string.screens_crosswalk);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The banners load only when the Application implements AdsProvider; otherwise both slots
        // stay empty.
        if (getApplication() instanceof AdsProvider) {
            ((AdsProvider) getApplication()).loadTopBanner(this, findViewById(R.id.top));
            ((AdsProvider) getApplication()).loadBottomBanner(this, findViewById(R.id.bottom));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the activity; other items go to the framework.
        if (item.getItemId() == android.R.id.home) finish();
        else return super.onOptionsItemSelected(item);
        return true;
    }
}
