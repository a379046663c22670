/*
 * Shows the music group start screen. onCreate inflates the layout, closes early if there is no
 * AppServices instance, fills the ad areas when a repository exists, and wires four click
 * handlers. Back finishes the screen, read more reveals three hidden text views, and the Speaker
 * and DJ buttons launch their screens with a MODE extra.
 */
package com.bridetor.musicgroup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.bridetor.musicgroup.dj.DJActivity;
import com.bridetor.musicgroup.speaker.SpeakerActivity;

import app.player.AppServices;

public class MusicGroupMainActivity extends Activity {
    public TextView text3View;
    public TextView text4View;
    public TextView text5View;
    /**
     * These are assigned in onCreate, and showReadMore relies on those assignments having run
     * first.
     */
    public View readMoreLayout;

    /**
     * called when the back layout is clicked
     *
     * @param view back layout
     */
    private void onBackClicked(View view) {
        finish();
    }

    /**
     * called when read more button is clicked
     *
     * @param view read more layout
     */
    private void onReadMoreClicked(View view) {
        showReadMore();
    }

    /**
     * called when SPEAKER button is clicked
     *
     * @param view speaker button
     */
    private void onSpeakerClicked(View view) {
        openSpeakerActivity();
    }

    /**
     * called when DJ button is clicked
     *
     * @param view DJ button
     */
    private void onDjClicked(View view) {
        openDjActivity();
    }

    /**
     * Open DJ activity
     */
    public void openDjActivity() {
        Intent djActivityLauncher = new Intent(MusicGroupMainActivity.this,
                DJActivity.class);
        // Both launchers use the same "MODE" key, set to 15 here and to 1 for the speaker screen.
        djActivityLauncher.putExtra("MODE", 15);
        startActivity(djActivityLauncher);
    }

    /**
     * open speaker activity
     */
    public void openSpeakerActivity() {
        Intent speakerActivityLauncher = new Intent(MusicGroupMainActivity.this,
                SpeakerActivity.class);
        speakerActivityLauncher.putExtra("MODE", 1);
        startActivity(speakerActivityLauncher);
    }

    /**
     * show the extra text views and hide the read more layout
     */
    public final void showReadMore() {
        text3View.setVisibility(View.VISIBLE);
        text4View.setVisibility(View.VISIBLE);
        text5View.setVisibility(View.VISIBLE);

        // GONE rather than INVISIBLE, so the read more row stops taking up space once the extra
        // text is shown.
        readMoreLayout.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_music_group_main);

        AppServices appServices = AppServices.getInstance();
        // Without an instance, the screen closes before any view lookups or listeners. The return
        // keeps the rest of onCreate from running on a finishing activity.
        if(appServices == null) {
            Log.e("ADM", "init Music Group module in Application class");
            finish();
            return;
        }

        // Ads are optional, and with no repository the screen still works without them.
        if(appServices.repository != null) {
            appServices.repository.showTopAd(this, findViewById(R.id.top));
            appServices.repository.showBottomAd(this, findViewById(R.id.bottom));
        }

        text3View = findViewById(R.id.text3);
        text4View = findViewById(R.id.text4);
        text5View = findViewById(R.id.text5);

        readMoreLayout = findViewById(R.id.readMoreLayout);

        findViewById(R.id.backLayout).setOnClickListener(this::onBackClicked);
        findViewById(R.id.readMore).setOnClickListener(this::onReadMoreClicked);
        findViewById(R.id.btn_Speaker).setOnClickListener(this::onSpeakerClicked);
        findViewById(R.id.btn_DJ).setOnClickListener(this::onDjClicked);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returns true with nothing added, so the menu is reported as shown but empty.
        return true;
    }
}
