/*
 * Drives a text-to-speech screen: it speaks typed text, saves it as audio entries under
 * Music/texttospeech in MediaStore, and lists, plays, shares and deletes those entries.
 * onCreateView wires the shared MusicPlayer and the buttons. When Connectivity.isPremium is false,
 * it also creates the TextToSpeech engine and the list adapter. onViewCreated then checks storage
 * permissions, which leads to a background MediaStore query that posts its rows to the adapter on
 * the main thread. Saving inserts an entry, has the engine synthesize into a cache file, and
 * finishSave copies that file into the entry from the engine's callback. Each row's isPlaying flag
 * is the playback state that playOrPause and onCompletion keep in step with the player.
 */
package com.bridetor.texttospeech.fragments;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridetor.texttospeech.R;

import app.speech.model.SpeechItem;
import shared.core.util.Connectivity;
import app.speech.player.MusicPlayer;
import app.speech.ui.SpeechListAdapter;
import common.core.utils.ShareHelper;
import lib.core.permission.PermissionRequester;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Main fragment class for Text-To-Speech App.
 */

public class TTSMainFragment extends Fragment implements TextToSpeech.OnInitListener, MediaPlayer.OnCompletionListener {

    public TextView textView;
    public RecyclerView recyclerView;
    /**
     * Holds the SpeechItem rows. It is created only in the non-premium branch of onCreateView and
     * is filled by loadAudioFiles through setItems.
     */
    public SpeechListAdapter adapter;
    /**
     * noRecordLayout and recyclerViewLayout are alternatives: loadAudioFiles makes exactly one of
     * them visible, depending on whether any rows were found.
     */
    public View noRecordLayout;
    public View recyclerViewLayout;
    /**
     * Shared player from MusicPlayer.getInstance; onCreateView registers this fragment as its
     * completion listener.
     */
    public MusicPlayer audioPlayer;
    /**
     * Created only when isPremium is false and left null otherwise, which speakText and onDestroy
     * check for.
     */
    public TextToSpeech tts;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tts_main, container, false);
        textView = view.findViewById(R.id.textView);
        noRecordLayout = view.findViewById(R.id.noRecordLayout);
        recyclerViewLayout = view.findViewById(R.id.recyclerViewLayout);
        // init and the completion listener are set on every view creation, so this fragment's
        // onCompletion is the one registered with the player.
        this.audioPlayer = MusicPlayer.getInstance();
        this.audioPlayer.init();
        this.audioPlayer.setCompletionListener(this);
        view.findViewById(R.id.startButton).setOnClickListener(v-> onStartClick(v));
        view.findViewById(R.id.saveButton).setOnClickListener(v -> onSaveClick(v));
        if (!Connectivity.isPremium(getContext())) {
            // Engine setup finishes asynchronously; onInit receives the status and selects the
            // language.
            tts = new TextToSpeech(getContext(), this);
            recyclerView = view.findViewById(R.id.recyclerViewSpeech);
            recyclerView.setHasFixedSize(true);
            // Keeps up to 20 off-screen row views before they go to the shared recycled pool.
            recyclerView.setItemViewCacheSize(20);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            // Starts with an empty list; the lambda routes row taps to onItemClick with the tapped
            // child view and its adapter position.
            adapter = new SpeechListAdapter(getContext(),
                    new ArrayList<SpeechItem>(), (v, pos)-> onItemClick(v, pos));
            recyclerView.setAdapter(adapter);

        }
        return view;
    }

    private void onStartClick(View v) {
        speakText();
    }

    private void onSaveClick(View v) {
        checkPermissionsAndSave();
    }

    @Override
    public void onDestroy() {
        // tts is null when the premium branch skipped creating it. Calling stop and then shutdown
        // releases the engine before the fragment goes away.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs the check only once the views exist, because the load it triggers touches
        // noRecordLayout, recyclerViewLayout and adapter.
        checkStoragePermissions();
    }

    /**
     * Collects the storage permissions still missing for this SDK level, then either loads the
     * list at once or asks for the permissions first. READ_EXTERNAL_STORAGE is checked only below
     * TIRAMISU, and WRITE_EXTERNAL_STORAGE only below Q. For example, on API 30 with read already
     * granted the list stays empty and loading starts with no prompt. finishSave and deleteItem
     * call this method again to refresh the rows.
     */
    public final void checkStoragePermissions() {
        if (Connectivity.isPremium(getContext())) {
            return;
        }

        List<String> permissionsNeeded = new ArrayList<>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permissionsNeeded.size()==0)  {
            loadRecordsInBackground();
        }
        else {
            // Copies the list into the array form PermissionRequester takes; reaching this branch
            // means at least one permission is missing.
            String[] permissions = new String[permissionsNeeded.size()];
            for (int i=0;i<permissionsNeeded.size(); i++) {
                permissions[i] = permissionsNeeded.get(i);
            }
            PermissionRequester.requestPermissions(getContext(), permissions, new PermissionRequester.PermissionCallback() {
                @Override
                public void onGranted() {
                    // onGranted loads the list; onDenied only shows a toast and leaves the rows as
                    // they were.
                    loadRecordsInBackground();
                }

                @Override
                public void onDenied() {
                    showPermissionDenied();
                }
            });
        }
    }

    /**
     * Queries MediaStore for audio in the app's Music/texttospeech folder, newest first by
     * DATE_ADDED, and posts the result to the main thread. The query is blocking, so callers go
     * through loadRecordsInBackground.
     */
    public void loadAudioFiles() {
        List<SpeechItem> files = new ArrayList<>();
        Cursor cursor = null;
        String[] projection = null;
        String selection = null;
        // One slot for the single ? placeholder that either selection uses.
        String[] selectionArgs = new String[1];
        final int SDK_INT = Build.VERSION.SDK_INT;
        if (SDK_INT >= Build.VERSION_CODES.Q) {
            projection= new String[] {MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.RELATIVE_PATH,
                    MediaStore.Audio.Media.DISPLAY_NAME};
            // RELATIVE_PATH is a column only from Q on, so the filter is an exact match there and
            // a LIKE on the absolute DATA path below Q.
            selection = MediaStore.Audio.Media.RELATIVE_PATH + " = ?";
            selectionArgs[0] = Environment.DIRECTORY_MUSIC + File.separator +
                    "texttospeech" + File.separator;
        }
        else {
            projection= new String[] {MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.DISPLAY_NAME};
            selection = MediaStore.Audio.Media.DATA + " like ?";
            String folder = Environment.getExternalStoragePublicDirectory (
                    Environment.DIRECTORY_MUSIC) + File.separator + "texttospeech" + File.separator;
            // Wrapped in % wildcards, so any DATA path that contains the folder matches, e.g. a
            // path ending in /Music/texttospeech/123.mp3.
            selectionArgs[0] = "%" + folder + "%";
        }
        // When isPremium is true, no query runs and files stays empty.
        if (!Connectivity.isPremium(getContext())) {
            cursor = getContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    projection, selection, selectionArgs, MediaStore.Audio.Media.DATE_ADDED + " DESC");
            // A null cursor or zero rows leaves files empty.
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    int idColumn = cursor
                            .getColumnIndex(MediaStore.Audio.Media._ID);
                    // From Q on, DATA is not in the projection, so this index is -1; it is read
                    // only below Q.
                    int pathColumn = cursor
                            .getColumnIndex(MediaStore.Audio.Media.DATA);
                    int nameColumn = cursor
                            .getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
                    // Stays 0 below Q, where it is never read.
                    int relativePathColumn = 0;
                    if (SDK_INT >= Build.VERSION_CODES.Q) {
                        relativePathColumn = cursor
                                .getColumnIndex(MediaStore.Audio.Media.RELATIVE_PATH);
                    }
                    do {
                        SpeechItem item = new SpeechItem();
                        item.setId(cursor.getLong(idColumn));
                        // The display name, e.g. 123.mp3, becomes the subtitle.
                        item.setSubtitle(cursor.getString(nameColumn));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // From Q on the title holds the folder; below Q it holds the full file
                            // path, which deleteItem uses to remove the file itself.
                            item.setTitle(cursor.getString(relativePathColumn));
                        }
                        else {
                            item.setTitle(cursor.getString(pathColumn));
                        }
                        files.add(item);
                    } while (cursor.moveToNext());
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        // The query ran on a background thread, so the UI update is skipped if the activity is
        // gone by now.
        if (!Connectivity.isActivityDestroyed(getActivity()))        {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An empty result shows the no-records layout in place of the list.
                    if (files.size() > 0) {
                        noRecordLayout.setVisibility(View.GONE);
                        recyclerViewLayout.setVisibility(View.VISIBLE);
                    }
                    else {
                        noRecordLayout.setVisibility(View.VISIBLE);
                        recyclerViewLayout.setVisibility(View.GONE);
                    }
                    adapter.setItems(files);
                }
            });
        }
    }

    public void loadRecordsInBackground() {
        // Runs the MediaStore query on AsyncTask's shared executor so it stays off the main
        // thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                loadAudioFiles();
            }
        });
    }

    /**
     * Dispatches on the id of the clicked child view: play, share or delete. A negative position
     * or a missing item ends the method early.
     */
    private void onItemClick(View v, int pos) {
        long id = v.getId();
        if (pos < 0) {
            return;
        }
        SpeechItem item = adapter.getItem(pos);
        if (item == null) {
            return;
        }
        if (id == R.id.playLayout) {
            playOrPause(item, pos);
        }
        else if (id == R.id.shareLayout) {
            shareItem(item, pos);
        }
        else if (id == R.id.deleteLayout) {
            deleteItem(item, pos);
        }
    }

    /**
     * Toggles one row. Pausing keeps the source, while playing clears the other rows' flags and
     * sets the source from the item id again, then row pos is refreshed.
     */
    public final void playOrPause(SpeechItem item, int pos) {
        if (item == null) {
            return;
        }
        if (pos < 0) {
            return;
        }
        if (item.isPlaying()) {
            this.audioPlayer.pause();
            item.setPlaying(false);
        }
        else {
            // Calling onCompletion directly clears every row flagged as playing before this one
            // starts, so at most one row shows as playing.
            onCompletion(null);
            // The content URI is built from the MediaStore _ID stored in the item; for example, id
            // 42 gives the audio media URI ending in /42.
            Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    item.getId());
            this.audioPlayer.setSource(getContext(), uri);
            this.audioPlayer.play();
            item.setPlaying(true);
        }
        // Refreshing only row pos is enough, because onCompletion already refreshed every row it
        // cleared.
        adapter.updateItem(pos);
    }

    /**
     * Entry point for the save button. Below LOLLIPOP it warns and stops, since synthesizeToFile
     * with a File target needs API 21. Otherwise it gathers the same SDK-dependent permissions as
     * checkStoragePermissions, then calls saveSpeechToFile either directly or after a grant.
     */
    public final void checkPermissionsAndSave() {
        final int SDK_INT = Build.VERSION.SDK_INT;
        if (SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (!Connectivity.isPremium(getContext())) {
                Toast.makeText(getContext(),
                        getString(R.string.adm_tts_support_version_warning),
                        Toast.LENGTH_SHORT).show();
                textView.requestFocus();
            }
            return;
        }

        if (Connectivity.isPremium(getContext())) {
            return;
        }

        List<String> permissionsNeeded = new ArrayList<>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permissionsNeeded.size()==0)  {
            saveSpeechToFile();
        }
        else {
            String[] permissions = new String[permissionsNeeded.size()];
            for (int i=0;i<permissionsNeeded.size(); i++) {
                permissions[i] = permissionsNeeded.get(i);
            }
            PermissionRequester.requestPermissions(getContext(), permissions, new PermissionRequester.PermissionCallback() {
                @Override
                public void onGranted() {
                    saveSpeechToFile();
                }

                @Override
                public void onDenied() {
                    showPermissionDenied();
                }
            });
        }
    }

    /**
     * Copies input to output in 8192-byte chunks until read returns no more bytes; neither stream
     * is closed here.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buf = new byte[8192];
        int len;
        while ((len = input.read(buf)) > 0) {
            output.write(buf, 0, len);
        }
    }

    /**
     * Saves the text in two stages: this method creates the MediaStore entry and starts synthesis,
     * and finishSave completes the entry from the engine's callback. Empty text only shows a toast
     * and moves focus to the text view.
     */
    public void saveSpeechToFile() {
        String text = textView.getText().toString();
        if (TextUtils.isEmpty(text)) {
            if (!Connectivity.isPremium(getContext())) {
                Toast.makeText(getContext(),
                        getString(R.string.adm_tts_text_must_entered),
                        Toast.LENGTH_SHORT).show();
                textView.requestFocus();
            }
            return;
        }
        final int SDK_INT = Build.VERSION.SDK_INT;
        // Checked again because this public method can be called without going through
        // checkPermissionsAndSave.
        if (SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (!Connectivity.isPremium(getContext())) {
                Toast.makeText(getContext(),
                        getString(R.string.adm_tts_lang_not_supported),
                        Toast.LENGTH_SHORT).show();
                textView.requestFocus();
            }
            return;
        }
        // When isPremium is true, the method stops before any MediaStore entry is created.
        if (Connectivity.isPremium(getContext())) {
            return;
        }
        String relativePath = Environment.DIRECTORY_MUSIC + File.separator + "texttospeech";
        // The current time in milliseconds plus .mp3, e.g. 123456789.mp3. The same name is used
        // for the cache file.
        String fileName = Calendar.getInstance().getTimeInMillis() + ".mp3";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DISPLAY_NAME,  fileName);
        // From Q on, the provider places the file under RELATIVE_PATH. Below Q the absolute DATA
        // path is given, so the folder must exist first, hence mkdirs.
        if (SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Audio.Media.RELATIVE_PATH, relativePath);
            // hidden from the list until the engine has written it
            values.put(MediaStore.Audio.Media.IS_PENDING, 1);
        }
        else {
            String folder = Environment.getExternalStoragePublicDirectory (
                    Environment.DIRECTORY_MUSIC) + File.separator + "texttospeech" + File.separator;
            File path = new File(folder);
            path.mkdirs();
            values.put(MediaStore.Audio.Media.DATA, folder + File.separator + fileName);
        }
        Uri uri = null;
        try {
            // The entry exists from this point on, so every failure path below deletes it.
            uri = getContext().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            // The stream stays open across the asynchronous synthesis; finishSave or the failure
            // branch closes it.
            final OutputStream writer = getContext().getContentResolver().openOutputStream(uri);
            // Synthesize into a private file, then copy it into the MediaStore entry once the
            // engine has finished writing it
            final File outFile = new File(getContext().getCacheDir(), fileName);
            // Tags the request passed to synthesizeToFile; the listener below does not check the
            // id.
            String utteranceId = "tts";
            final ContentResolver resolver = getContext().getContentResolver();
            final Uri entry = uri;
            // These callbacks arrive on an engine thread rather than the main thread, so
            // finishSave posts its toast through runOnUiThread.
            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                }

                @Override
                public void onDone(String utteranceId) {
                    finishSave(resolver, entry, writer, outFile, true);
                }

                @Override
                public void onError(String utteranceId) {
                    finishSave(resolver, entry, writer, outFile, false);
                }
            });
            // SUCCESS here only means the request was queued. The file is written later and
            // reported through onDone or onError.
            final int result = tts.synthesizeToFile(text, null, outFile, utteranceId);
            if (result == TextToSpeech.SUCCESS) {
                // finishSave fills the entry when the engine is done
            } else {
                // Queuing failed, so no callback will follow: the stream is closed and the entry
                // is removed here instead.
                writer.close();
                if (!Connectivity.isPremium(getContext())) {
                    Toast.makeText(getContext(),
                            getString(R.string.adm_tts_not_saved),
                            Toast.LENGTH_SHORT).show();
                }
                if (uri != null) {
                    getContext().getContentResolver().delete(uri, null, null);
                }
            }
        }
        catch (Exception e) {
            // Any exception after the steps above, such as from insert or openOutputStream, ends
            // here, and an entry that was created is removed.
            if (!Connectivity.isPremium(getContext())) {
                Toast.makeText(getContext(),
                        getString(R.string.adm_tts_error_occured),
                        Toast.LENGTH_SHORT).show();
            }
            if (uri != null) {
                getContext().getContentResolver().delete(uri, null, null);
            }
        }
    }

    /**
     * Runs when the engine is done with the file: copies it into the entry, or drops the entry if
     * synthesis failed, then reports and reloads the list on the main thread.
     */
    public void finishSave(ContentResolver resolver, Uri uri, OutputStream writer, File outFile,
                           boolean synthesized) {
        boolean saved = false;
        // Try-with-resources on the existing writer closes it on every path, including when
        // synthesis failed.
        try (writer) {
            if (synthesized) {
                try (InputStream reader = new FileInputStream(outFile)) {
                    copyStream(reader, writer);
                }
                // Set only after the whole copy succeeds. An IOException from opening the cache
                // file, copying or closing writer leaves saved false.
                saved = true;
            }
        } catch (IOException e) {
            saved = false;
        }
        // The cache file is removed whether or not its contents were copied.
        outFile.delete();
        if (!saved) {
            resolver.delete(uri, null, null);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Media.IS_PENDING, 0);
            resolver.update(uri, values, null, null);
        }
        final boolean done = saved;
        if (!Connectivity.isPremium(getContext())) {
            getActivity().runOnUiThread(() -> {
                Toast.makeText(getContext(),
                        getString(done ? R.string.adm_tts_saved : R.string.adm_tts_not_saved),
                        Toast.LENGTH_SHORT).show();
                if (done) {
                    // Reloading through checkStoragePermissions rechecks permissions and requeries
                    // MediaStore, so the new entry appears in the list.
                    checkStoragePermissions();
                }
            });
        }
    }

    /**
     * Shares the entry by its content URI; only a null item and a negative position are rejected.
     */
    public final void shareItem(SpeechItem item, int pos) {
        if (item == null) {
            return;
        }
        if (pos < 0) {
            return;
        }
        Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                item.getId());
        ShareHelper.shareAudio(getContext(), uri);
    }

    /**
     * Deletes a listed entry and then reloads the list. From Q on, only the resolver delete is
     * done. Below Q, the file at the item's title, which holds the DATA path there, is also
     * deleted, but only if the provider reports at least one deleted row.
     */
    public final void deleteItem(SpeechItem item, int pos) {
        if (item == null) {
            return;
        }
        if (pos < 0) {
            return;
        }
        Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                item.getId());
        if (Connectivity.isPremium(getContext())) {
            return;
        }
        ContentResolver resolver = getContext().getContentResolver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                resolver.delete(uri, null, null);
                checkStoragePermissions();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        } else {
            try {
                if (resolver.delete(uri, null, null) > 0) {
                    File file = new File(item.getTitle());
                    file.delete();
                    checkStoragePermissions();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Speaks the current text immediately; QUEUE_FLUSH drops anything still queued or being
     * spoken. This speak overload takes no utterance id.
     */
    public final void speakText() {
        String text = textView.getText().toString();
        if (TextUtils.isEmpty(text))
        {
            if (!Connectivity.isPremium(getContext())) {
                Toast.makeText(getContext(),
                        getString(R.string.adm_tts_text_must_entered),
                        Toast.LENGTH_SHORT).show();
                textView.requestFocus();
            }
            return;
        }
        // tts is null when onCreateView skipped creating it.
        if (tts == null) {
            return;
        }
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }

    /**
     * Shared by the load and save paths whenever PermissionRequester reports a denial.
     */
    public void showPermissionDenied() {
        if (!Connectivity.isPremium(getContext())) {
            Toast.makeText(getContext(),
                    getString(R.string.adm_tts_permission_not_granted),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Called by the engine after construction. On success it selects US English and warns if that
     * language is missing or unsupported. On failure it shows the init-failed toast regardless of
     * isPremium.
     */
    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            int result = tts.setLanguage(Locale.US);
            if (result == TextToSpeech.LANG_MISSING_DATA ||
                    result == TextToSpeech.LANG_NOT_SUPPORTED) {
                if (!Connectivity.isPremium(getContext())) {
                    Toast.makeText(getContext(),
                            getString(R.string.adm_tts_lang_not_supported),
                            Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(getContext(),
                    getString(R.string.adm_tts_init_failed),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Player completion callback, also called with null from playOrPause. It walks the rows,
     * clears each isPlaying flag and refreshes only the rows it changed. pos tracks the index: if
     * only row 2 of three was playing, only updateItem(2) is called.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        int pos = 0;
        for (SpeechItem item: adapter.getItems())
        {
            if (item.isPlaying()) {
                item.setPlaying(false);
                adapter.updateItem(pos);
            }
            pos++;
        }
    }
}
