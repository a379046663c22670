package com.bridetor.equalizer.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bridetor.musicplayer.R;
import com.bridetor.musicplayer.activities.MPMusicActivity;
import com.bridetor.musicplayer.activities.MusicPlayerActivity;
import com.bridetor.musicplayer.data.types.ControlAction;

/**
 * The equalizer screen of the main menu: the music player's equalizer / bass boost / volume
 * screen, with a row that opens the music library.
 */
public class EqoVolActivity extends MPMusicActivity {

    /**
     * @param showEqualizer    open on the equalizer panel (else on the volume panel)
     * @param showMusicLibrary show the row that opens the music library
     */
    public static void start(Context context, boolean showEqualizer, boolean showMusicLibrary) {
        Intent intent = new Intent(context, EqoVolActivity.class);
        intent.putExtra("music_tabs", showEqualizer ? ControlAction.EQUALIZER : ControlAction.VOLUME);
        intent.putExtra("show_music_library", showMusicLibrary);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View openMusicLayout = findViewById(R.id.maOpenMusicLayout);
        if (openMusicLayout != null && getIntent().getBooleanExtra("show_music_library", false)) {
            openMusicLayout.setVisibility(View.VISIBLE);
            openMusicLayout.setOnClickListener(v -> startActivity(new Intent(this, MusicPlayerActivity.class)));
        }
    }
}
