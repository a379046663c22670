/*
 * Exercises the play queue and the player that MusicPlayerService holds, mostly through the same
 * taps and popup menus a user would make. The covered paths are queue edits from the queue tab;
 * play, skip, repeat and shuffle from MPMusicActivity; equalizer presets and volume; a queue saved
 * on pause and restored by a new service instance; files queued from a picker or opened through a
 * VIEW intent; and a removed queue page dropping out of the service's listeners. Assertions read
 * the service's queue, current index and playing state, or the settings that TrackRepository
 * stores. Idling the looper for a set duration advances fake time, so a 1000 ms track from
 * MusicTestBase can reach its end and fire completion.
 */
package com.bridetor.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridetor.musicplayer.activities.MPMainActivity;
import com.bridetor.musicplayer.activities.MPMusicActivity;
import com.bridetor.musicplayer.data.TrackRepository;
import com.bridetor.musicplayer.fragments.MPQueueFragment;
import com.bridetor.musicplayer.fragments.MPTracksFragment;
import com.bridetor.musicplayer.services.MusicPlayerService;
import com.bridetor.musicplayer.utils.MusicLibrary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import shared.modules.music.data.types.ReplayMode;

@RunWith(RobolectricTestRunner.class)
public class MusicQueueTest extends MusicTestBase {

    @Test
    public void queueTabEditsThePlayQueue() {
        MPMainActivity main = openLibrary(null);
        RecyclerView tracks = (RecyclerView) page(main, 0, MPTracksFragment.class).getView();
        waitFor(() -> tracks.getAdapter().getItemCount() == 3);
        row(tracks, 0, R.id.mlOptionLayout).performClick();
        // Rows 0 and 1 are appended, giving [Morning Beat, Night Drive] with index 0 current; play
        // next then inserts Sun Beat right after the current index.
        menu(R.id.action_add_to_queue);
        row(tracks, 1, R.id.mlOptionLayout).performClick();
        menu(R.id.action_add_to_queue);
        row(tracks, 2, R.id.mlOptionLayout).performClick();
        menu(R.id.action_play_next);
        assertEquals("[Morning Beat, Sun Beat, Night Drive]", titles(service.getQueue()).toString());

        RecyclerView queue = (RecyclerView) page(main, 1, MPQueueFragment.class).getView();
        waitFor(() -> queue.getAdapter().getItemCount() == 3);
        row(queue, 2, R.id.mlOptionLayout).performClick();
        // Moving Night Drive from index 2 to the front shifts the current track, Morning Beat,
        // from 0 to 1, and the current index follows it.
        menu(R.id.action_move_to_first);
        assertEquals("[Night Drive, Morning Beat, Sun Beat]", titles(service.getQueue()).toString());
        assertEquals(1, service.getCurrentIndex());
        assertEquals("Night Drive", ((TextView) row(queue, 0, R.id.mlTitle)).getText().toString());

        row(queue, 0, R.id.mlOptionLayout).performClick();
        // Move down on the front row swaps it back, so Morning Beat is at 0 again and so is the
        // current index.
        menu(R.id.action_move_down);
        assertEquals("[Morning Beat, Night Drive, Sun Beat]", titles(service.getQueue()).toString());
        assertEquals(0, service.getCurrentIndex());

        // Tapping the row itself plays Sun Beat; the bold title marks the current row.
        row(queue, 2, 0).performClick();
        waitFor(() -> service.isPlaying());
        assertEquals("Sun Beat", service.getCurrentTrack().getTitle());
        assertEquals(Typeface.DEFAULT_BOLD, ((TextView) row(queue, 2, R.id.mlTitle)).getTypeface());
        row(queue, 0, R.id.mlOptionLayout).performClick();
        // Removing a row before the current one keeps Sun Beat playing, now at index 1; moving it
        // up then makes its index 0.
        menu(R.id.action_remove_from_queue);
        assertEquals("[Night Drive, Sun Beat]", titles(service.getQueue()).toString());
        assertEquals("Sun Beat", service.getCurrentTrack().getTitle());
        assertEquals(2, queue.getAdapter().getItemCount());
        row(queue, 1, R.id.mlOptionLayout).performClick();
        menu(R.id.action_move_up);
        assertEquals("[Sun Beat, Night Drive]", titles(service.getQueue()).toString());
        assertEquals(0, service.getCurrentIndex());
    }

    @Test
    public void playerSkipsRepeatsAndShuffles() {
        MPMainActivity main = openLibrary(null);
        // A null filter loads all three tracks in library order: Morning Beat, Night Drive, Sun
        // Beat.
        service.enqueueAll(MusicLibrary.getTracks(app, null));
        main.findViewById(R.id.maTitleArtistLayout).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(main).getNextStartedActivityForResult();
        // The title area starts the player for a result; Robolectric only records that start, so
        // the activity is built from the captured intent and the test waits until it has bound the
        // service.
        MPMusicActivity player = Robolectric.buildActivity(MPMusicActivity.class, forResult.intent).setup().get();
        waitFor(() -> player.service != null);

        player.findViewById(R.id.maPlayLayout).performClick();
        waitFor(() -> service.isPlaying());
        assertEquals("Morning Beat", player.titleText.getText().toString());
        player.findViewById(R.id.maNextLayout).performClick();
        waitFor(() -> "Night Drive".equals(player.titleText.getText().toString()));
        player.findViewById(R.id.maPreviousLayout).performClick();
        waitFor(() -> "Morning Beat".equals(player.titleText.getText().toString()));
        // The play control toggles, so a tap while playing pauses and the next tap resumes.
        player.findViewById(R.id.maPlayLayout).performClick();
        assertFalse(service.isPlaying());
        player.findViewById(R.id.maPlayLayout).performClick();
        assertTrue(service.isPlaying());

        // Repeat all: the last track is followed by the first.
        player.findViewById(R.id.maReplayLayout).performClick();
        assertEquals(ReplayMode.REPLAY_ALL, TrackRepository.getReplayMode(app));
        // playAt(2) starts the last track, and 1500 ms of fake time outlasts its 1000 ms length,
        // so its completion decides what plays next.
        service.playAt(2);
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(0, service.getCurrentIndex());
        // Repeat one: the track starts again.
        player.findViewById(R.id.maReplayLayout).performClick();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(0, service.getCurrentIndex());
        assertTrue(service.isPlaying());
        // No repeat: playback stops after the last track.
        player.findViewById(R.id.maReplayLayout).performClick();
        assertEquals(ReplayMode.NO_REPLAY, TrackRepository.getReplayMode(app));
        // The same last-track run as before, now under NO_REPLAY.
        service.playAt(2);
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertFalse(service.isPlaying());

        service.playAt(1);
        ShadowLooper.idleMainLooper();
        // With Night Drive current at index 1, shuffle puts the current track at index 0 and keeps
        // all three tracks; turning it off restores library order, with Night Drive back at index
        // 1.
        player.findViewById(R.id.maShuffleLayout).performClick();
        assertTrue(TrackRepository.isShuffleEnabled(app));
        assertEquals(0, service.getCurrentIndex());
        assertEquals("Night Drive", service.getCurrentTrack().getTitle());
        assertEquals(3, service.getQueue().size());
        player.findViewById(R.id.maShuffleLayout).performClick();
        assertEquals("[Morning Beat, Night Drive, Sun Beat]", titles(service.getQueue()).toString());
        assertEquals(1, service.getCurrentIndex());

        // Leaving with back reports RESULT_OK to the screen that opened the player.
        player.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
    }

    @Test
    public void playerKeepsTheChosenPresetAndTheVolume() {
        AudioManager audio = app.getSystemService(AudioManager.class);
        // The stream volume is set before the player opens, so the final check shows that opening,
        // choosing presets and reopening leave it at 7.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        MPMusicActivity player = Robolectric.buildActivity(MPMusicActivity.class).setup().get();
        waitFor(() -> player.service != null);
        // Dragged to the top and kept as Party, then dragged to the bottom: Custom.
        player.bandSeekBars[0].onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        player.addPreset("Party");
        player.bandSeekBars[0].onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 1e6f, 0));
        // The spinner callback is called directly with position 3; after 1100 ms of fake time the
        // stored selection is Party, and its first band holds -1500 millibels, the -15 dB floor of
        // EqualizerShadow.
        player.onItemSelected(null, null, 3, 3);
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertEquals("Party", TrackRepository.getSelectedPresetName(app));
        assertEquals("[-1500, 0, 0, 0, 0]", TrackRepository.getCustomPresets(app).get(0).getBandLevels().toString());
        player.renamePreset("Party", "Fiesta");
        // A fresh activity reads the stored selection, so the renamed preset must come back as the
        // selected one.
        MPMusicActivity reopened = Robolectric.buildActivity(MPMusicActivity.class).setup().get();
        waitFor(() -> reopened.service != null);
        assertEquals("Fiesta", reopened.selectedPreset.getName());
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void volumePanelTakesTheNearestStepKeepsReportedBoostsAndRestartsTheMeters() {
        AudioManager audio = app.getSystemService(AudioManager.class);
        // With seven steps as the stream maximum, the percentage buttons must round to a whole
        // step.
        shadowOf(audio).setStreamMaxVolume(7);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityController<MPMusicActivity> controller = Robolectric.buildActivity(MPMusicActivity.class).setup();
        MPMusicActivity player = controller.get();
        waitFor(() -> player.service != null);
        // 40% of seven steps is nearest to three.
        player.findViewById(R.id.vfVolume40Button).performClick();
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // A boost reported through this callback is kept by the service as its volume percent,
        // even above 100.
        player.onVolumeBoostChanged(150);
        assertEquals(150, service.getVolumePercent());
        // Pausing and resuming the activity must leave the service with a visualizer again; the
        // private field is read by reflection.
        controller.pause().resume();
        assertNotNull(ReflectionHelpers.getField(service, "visualizer"));
    }

    @Test
    public void pausingTheLibrarySavesTheQueueThatANewServiceContinues() {
        MPMainActivity main = openLibrary(null);
        service.enqueueAll(MusicLibrary.getTracks(app, null));
        service.playAt(1);
        // 400 ms of fake time moves the playback position forward before onPause saves the queue.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        main.onPause();

        // A second service instance starts from the saved state, with the same titles and current
        // index 1, and resume carries on from at least the saved 400 ms.
        MusicPlayerService restarted = Robolectric.setupService(MusicPlayerService.class);
        assertEquals(titles(service.getQueue()), titles(restarted.getQueue()));
        assertEquals(1, restarted.getCurrentIndex());
        restarted.resume();
        ShadowLooper.idleMainLooper();
        assertTrue(restarted.isPlaying());
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(restarted, "player")).getCurrentPosition() >= 400);
    }

    @Test
    public void pickedFileIsQueuedAndAFileOpenedFromAnotherAppPlays() {
        MPMainActivity main = openLibrary(null);
        main.findViewById(R.id.folderLayout).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        // The folder button opens a chooser with request code 7; results are delivered under that
        // same started intent.
        assertEquals(7, picker.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(trackUri(2)));
        assertEquals("[Night Drive]", titles(service.getQueue()).toString());
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://nobody/file.mp3")));
        assertEquals("Music file can not read!", ShadowToast.getTextOfLatestToast());

        Intent view = new Intent(Intent.ACTION_VIEW, trackUri(3));
        // A VIEW intent passes through openLibrary like a launch from another app; the track plays
        // with its content URI as path, and actionUri is cleared once it has been handled.
        MPMainActivity opened = openLibrary(view);
        waitFor(() -> service.isPlaying());
        assertEquals("Sun Beat", service.getCurrentTrack().getTitle());
        assertEquals(trackUri(3).toString(), service.getCurrentTrack().getPath());
        assertEquals(null, opened.actionUri);
    }

    @Test
    public void removedQueuePageNoLongerFollowsThePlayer() {
        MPMainActivity main = openLibrary(null);
        MPQueueFragment queue = page(main, 1, MPQueueFragment.class);
        // The same list object is checked before and after, so the second assertion shows that the
        // fragment unregistered itself during removal.
        List<?> listeners = ReflectionHelpers.getField(service, "listeners");
        assertTrue(listeners.contains(queue));
        // commitNow runs the removal and the fragment's teardown synchronously, before the
        // assertion.
        main.getSupportFragmentManager().beginTransaction().remove(queue).commitNow();
        assertFalse(listeners.contains(queue));
    }
}
