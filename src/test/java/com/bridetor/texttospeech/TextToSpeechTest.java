/*
 * Exercises the text-to-speech screen against FakeMediaStore and Robolectric's speech and media
 * player shadows. It covers speaking typed text, saving it as an audio entry, listing saved
 * entries, and playing, sharing and deleting them from a row. setUp registers the fake under the
 * media-store authority before the activity starts, so the app's reads and writes land in it.
 * Tests then press buttons and rows and check the fake's rows and files, toasts, the shadow engine
 * and the shared player. The list loads off the main thread, so tests poll through idle and
 * waitForItems.
 */
package com.bridetor.texttospeech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bridetor.texttospeech.activities.TextToSpeechActivity;
import com.bridetor.texttospeech.fragments.TTSMainFragment;
import com.selvaren.smartkitapp.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import app.speech.player.MusicPlayer;

@RunWith(RobolectricTestRunner.class)
public class TextToSpeechTest {
    private FakeMediaStore media;
    private TextToSpeechActivity activity;
    private TTSMainFragment fragment;

    @Before
    public void setUp() {
        media = Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        // Every media source reports a 2000 ms duration and no preparation delay, so playback can
        // start and advance on the looper clock.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // Clears the static player instance an earlier test may have left, before this activity is
        // built.
        MusicPlayer.ins = null;
        activity = Robolectric.buildActivity(TextToSpeechActivity.class).setup().get();
        // The fragment's engine and adapter are used directly by the tests.
        fragment = (TTSMainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_tts_main);
        // the engine stand-in reports the end of each synthesis, as a device's engine does
        shadowOf(fragment.tts).simulateSynthesizeToFileResult(TextToSpeech.SUCCESS);
        idle();
    }

    /** Runs the main looper, waiting for the list query that runs off the main thread. */
    private void idle() {
        // Five rounds of 50 ms looper time, each followed by a 10 ms real sleep. That is 250 ms of
        // clock per call, with the sleeps giving the background load time to post its result.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper until the list shows n rows; the list is loaded off the main thread. */
    private void waitForItems(int n) {
        RecyclerView list = activity.findViewById(R.id.recyclerViewSpeech);
        // Up to 500 idle calls. Both the adapter count and the laid-out child count must reach n,
        // because row() reads laid-out children; only the adapter count is asserted afterwards.
        for (int i = 0; i < 500 && (fragment.adapter.getItemCount() != n || list.getChildCount() != n); i++) {
            idle();
        }
        assertEquals(n, fragment.adapter.getItemCount());
    }

    private void type(String text) {
        ((EditText) activity.findViewById(R.id.textView)).setText(text);
    }

    private View row(int id) {
        RecyclerView list = activity.findViewById(R.id.recyclerViewSpeech);
        // Child 0 is the top laid-out row; tests with two entries reach the second through child
        // index 1.
        return list.getChildAt(0).findViewById(id);
    }

    private void saveOne(String text) {
        type(text);
        // A single idle may not be enough for the list to refresh, so callers that need rows
        // follow with waitForItems.
        activity.findViewById(R.id.saveButton).performClick();
        idle();
    }

    @Test
    public void toolsMenuTileOpensTheScreenThatSpeaksTheTypedText() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The tile navigates inside the main activity rather than starting another one, so the
        // shown screen is the nav host's primary navigation fragment.
        main.findViewById(com.selvaren.smartkitapp.R.id.btn_text_to_speech).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = main.getSupportFragmentManager().findFragmentById(com.selvaren.smartkitapp.R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
        assertTrue(shown instanceof TTSMainFragment);

        ((EditText) shown.getView().findViewById(R.id.textView)).setText("Hello there");
        shown.getView().findViewById(R.id.startButton).performClick();
        assertEquals("Hello there", shadowOf(((TTSMainFragment) shown).tts).getLastSpokenText());
    }

    @Test
    public void emptyTextIsNotSpokenNorSaved() {
        // Both buttons are pressed with nothing typed. No speech and no stored row may result, and
        // the latest toast must ask for text.
        activity.findViewById(R.id.startButton).performClick();
        activity.findViewById(R.id.saveButton).performClick();
        idle();
        assertNull(shadowOf(fragment.tts).getLastSpokenText());
        assertEquals(activity.getString(R.string.adm_tts_text_must_entered), ShadowToast.getTextOfLatestToast());
        assertTrue(media.rows.isEmpty());
    }

    @Test
    public void savedSpeechIsListedWithTheEnginesAudio() throws Exception {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noRecordLayout).getVisibility());
        saveOne("Saved words");
        waitForItems(1);

        assertEquals(activity.getString(R.string.adm_tts_saved), ShadowToast.getTextOfLatestToast());
        assertEquals(1, media.rows.size());
        // Ids start at 1, so this is the file behind the only saved entry, and it must hold the
        // typed words.
        String stored = new String(readAll(media.fileOf(1)), StandardCharsets.UTF_8);
        assertEquals("Saved words", stored.trim());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recyclerViewLayout).getVisibility());
        assertEquals(1, fragment.adapter.getItemCount());
        // The row's subtitle must be the display name the app wrote into the store.
        assertEquals(media.rows.get(1L).getAsString(MediaStore.MediaColumns.DISPLAY_NAME),
                fragment.adapter.getItem(0).getSubtitle());
    }

    @Test
    public void entryIsListedOnlyOnceTheEngineIsDone() {
        // Turns off the shadow engine's automatic end-of-synthesis report. The row gets inserted,
        // but the list must stay empty even after checkStoragePermissions and an idle.
        ReflectionHelpers.setField(shadowOf(fragment.tts), "completeSynthesis", false);
        saveOne("Slow words");
        fragment.checkStoragePermissions();
        idle();
        assertEquals(1, media.rows.size());
        assertEquals(0, fragment.adapter.getItemCount());

        // Reporting the end by hand, for utterance id tts, is what must make the entry appear.
        shadowOf(fragment.tts).getUtteranceProgressListener().onDone("tts");
        waitForItems(1);
        assertEquals("Slow words", new String(readAll(media.fileOf(1)), StandardCharsets.UTF_8).trim());
    }

    @Test
    public void failedSynthesisLeavesNoEntry() {
        // An ERROR result must leave no stored row and show the not-saved toast.
        shadowOf(fragment.tts).simulateSynthesizeToFileResult(TextToSpeech.ERROR);
        saveOne("Lost words");
        assertEquals(activity.getString(R.string.adm_tts_not_saved), ShadowToast.getTextOfLatestToast());
        assertTrue(media.rows.isEmpty());
        assertEquals(0, fragment.adapter.getItemCount());
    }

    @Test
    public void rowPlaysAndPauses() {
        saveOne("Play me");
        waitForItems(1);
        row(R.id.playLayout).performClick();
        idle();
        MusicPlayer player = MusicPlayer.getInstance();
        assertTrue(player.player.isPlaying());
        assertEquals(contentUri(1), player.uri);
        // While playing, the row's image must be the pause icon; after the second click it turns
        // back to play.
        assertEquals(R.drawable.adm_tts_ic_pause,
                shadowOf(((ImageView) row(R.id.playImage)).getDrawable()).getCreatedFromResId());

        row(R.id.playLayout).performClick();
        idle();
        assertFalse(player.player.isPlaying());
        assertEquals(R.drawable.adm_tts_ic_play,
                shadowOf(((ImageView) row(R.id.playImage)).getDrawable()).getCreatedFromResId());
        // The idle after the first click advanced the clock while playing, so the position is
        // above zero. No looper time passes after the third click, so the position must still
        // equal it.
        int at = player.player.getCurrentPosition();
        row(R.id.playLayout).performClick();
        assertTrue(at > 0 && player.player.getCurrentPosition() == at);
    }

    @Test
    public void playingARowClearsTheRowPlayedBefore() {
        saveOne("One");
        saveOne("Two");
        waitForItems(2);
        row(R.id.playLayout).performClick();
        ((RecyclerView) activity.findViewById(R.id.recyclerViewSpeech)).getChildAt(1)
                .findViewById(R.id.playLayout).performClick();
        // Starting the second row must clear the playing mark on the first item.
        assertFalse(fragment.adapter.getItem(0).isPlaying());
    }

    @Test
    public void rowWhoseAudioCannotBeOpenedLeavesThePlayerUnstarted() {
        saveOne("One");
        saveOne("Two");
        waitForItems(2);
        row(R.id.playLayout).performClick();
        idle();
        MusicPlayer player = MusicPlayer.getInstance();
        // Player state rules are emulated, so the state reached after a failed open can be
        // checked.
        shadowOf(player.player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // Opening the first saved entry (id 1) now throws. The click on the second row is expected
        // to reach that entry, and the player must end in IDLE instead of playing.
        ShadowMediaPlayer.addException(DataSource.toDataSource(activity, contentUri(1)), new IOException("gone"));
        ((RecyclerView) activity.findViewById(R.id.recyclerViewSpeech)).getChildAt(1)
                .findViewById(R.id.playLayout).performClick();
        idle();
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player.player).getState());
    }

    @Test
    public void rowSharesItsAudio() {
        saveOne("Share me");
        waitForItems(1);
        row(R.id.shareLayout).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a send intent that carries the entry's content URI as its stream.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        assertEquals(contentUri(1), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void rowIsDeleted() {
        saveOne("Delete me");
        waitForItems(1);
        // Deleting must remove the store row, empty the list and show the no-record layout again.
        row(R.id.deleteLayout).performClick();
        waitForItems(0);
        assertTrue(media.rows.isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noRecordLayout).getVisibility());
    }

    @Test
    public void clickOnARowBeingRemovedIsIgnored() {
        saveOne("Gone");
        waitForItems(1);
        // A click reported at NO_POSITION, as for a row being removed, must not delete anything.
        fragment.adapter.listener.onItemClick(row(R.id.deleteLayout), RecyclerView.NO_POSITION);
        idle();
        assertEquals(1, media.rows.size());
    }

    /**
     * Turns IOException into a test failure, so callers need no throws clause.
     */
    private static byte[] readAll(java.io.File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static Uri contentUri(long id) {
        // The fake appends the id to whatever URI the app inserted into, so this matches only when
        // the app inserts under the external audio URI.
        return android.content.ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
    }
}
