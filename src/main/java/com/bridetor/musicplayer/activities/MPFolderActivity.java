/*
 * Browses storage folders as a list, showing sub-folders and audio files and opening a new
 * instance of itself for each folder the user enters. onCreate reads the folder to show from the
 * intent and wires the mini-player controls and the list. loadFolders then builds the listing on a
 * background thread and passes it to showFolderContents on the UI thread. With no folder given,
 * the root level lists internal storage plus each distinct secondary storage, and goes straight
 * into the storage when only one is found. Tapping a file looks up its track in MusicLibrary by
 * file name and plays it, and the option button opens a track menu for it.
 */
package com.bridetor.musicplayer.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridetor.musicplayer.R;
import com.bridetor.musicplayer.models.MPFileObject;
import com.bridetor.musicplayer.models.MPTrack;
import com.bridetor.musicplayer.data.types.ControlAction;
import com.bridetor.musicplayer.utils.MusicLibrary;
import com.common.music.adapters.FileObjectAdapter;
import com.common.music.utils.AudioFileChecker;
import com.common.storage.StorageUtils;
import com.toolkit.music.MusicModule;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MPFolderActivity extends MPBaseMusicActivity {

    public View rootContainer;
    public View toolbarLayout;

    public TextView titleText;
    public TextView warningText;

    public FileObjectAdapter fileAdapter;

    /**
     * Folder whose children are listed; null means the storage root level. loadFoldersInBackground
     * sets it to the single storage when only one is found, so the title and any later listing use
     * that storage.
     */
    public MPFileObject currentFolder;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // request code 2 comes back from a subfolder opened by openItem
        if (requestCode != 1 && requestCode != 2) {
            return;
        }

        // Only RESULT_OK refreshes the mini player through updatePlayer; other result codes leave
        // it unchanged.
        if (resultCode == RESULT_OK) {
            updatePlayer();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mp_activity_folder);

        rootContainer = findViewById(R.id.mpRootContainer);
        toolbarLayout = findViewById(R.id.toolbarLayout);

        MusicModule module = MusicModule.getInstance();

        // Without the module instance the screen logs, finishes and returns before any view is
        // wired or any folder is loaded.
        if (module == null) {
            Log.e("ADM", "init Music Player module in Application class");
            finish();
            return;
        }

        if (module.adHelper != null) {
            module.adHelper.loadTop(this, findViewById(R.id.top));
            module.adHelper.loadBottom(this, findViewById(R.id.bottom));
        }

        // A value of 0 means no override; any other value is resolved as a colour resource id
        // through ContextCompat.
        if (module.backgroundColor != 0) {
            rootContainer.setBackgroundColor(ContextCompat.getColor(this, module.backgroundColor));
        }

        if (module.toolbarColor != 0) {
            toolbarLayout.setBackgroundColor(ContextCompat.getColor(this, module.toolbarColor));
        }

        titleText = findViewById(R.id.faTitleText);
        warningText = findViewById(R.id.faWarningText);

        maPlayImage = findViewById(R.id.maPlayImage);
        maTrackImage = findViewById(R.id.maTrackImage);
        maTitle = findViewById(R.id.maTitle);
        maArtist = findViewById(R.id.maArtist);

        findViewById(R.id.faBackLayout).setOnClickListener(v -> onBackClick(v));

        findViewById(R.id.maTrackImageLayout).setOnClickListener(v -> onTrackImageClick(v));
        findViewById(R.id.maTitleArtistLayout).setOnClickListener(v -> onTitleArtistClick(v));
        findViewById(R.id.maEqualizerLayout).setOnClickListener(v -> onEqualizerClick(v));
        findViewById(R.id.maPlayImageLayout).setOnClickListener(v -> onPlayClick(v));
        findViewById(R.id.maPlayPreviousImageLayout).setOnClickListener(v -> onPreviousClick(v));
        findViewById(R.id.maPlayNextImageLayout).setOnClickListener(v -> onNextClick(v));

        // The folder arrives as a parcelable inside a nested bundle under "bundle", the same shape
        // openItem builds. When it is absent, currentFolder stays null and loadFoldersInBackground
        // sets the title later.
        Bundle bundle = getIntent().getBundleExtra("bundle");

        if (bundle != null) {
            MPFileObject folder = bundle.getParcelable("file_object");

            if (folder != null) {
                currentFolder = folder;

                titleText.setText(currentFolder.getName());
            }
        }

        setupPlayer();

        RecyclerView recyclerView = findViewById(R.id.faRecyclerViewThumbs);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);
        // The adapter starts empty; loadFolders fills it once the background listing finishes.
        fileAdapter = new FileObjectAdapter(new ArrayList<>(), (v, position) -> onListItemClick(v, position));
        recyclerView.setAdapter(fileAdapter);

        loadFolders();
    }

    private void updateTitle() {
        titleText.setText(currentFolder.getName());
    }

    // region CLICKS

    private void onBackClick(View v) {
        closeScreen();
    }

    /**
     * Callback for track image click event.
     *
     * @param v view
     */
    private void onTrackImageClick(View v) {
        openPlayer(ControlAction.VOLUME);
    }

    /**
     * Callback for title artist click event.
     *
     * @param v view
     */
    private void onTitleArtistClick(View v) {
        openPlayer(ControlAction.VOLUME);
    }

    /**
     * Callback for equalizer image click event.
     *
     * @param v view
     */
    private void onEqualizerClick(View v) {
        openPlayer(ControlAction.EQUALIZER);
    }

    /**
     * Callback for play image click event.
     *
     * @param v view
     */
    private void onPlayClick(View v) {
        togglePlayPause();
    }

    /**
     * Callback for previous image click event.
     *
     * @param v view
     */
    private void onPreviousClick(View v) {
        playPrevious();
    }

    /**
     * Callback for next image click event.
     *
     * @param v view
     */
    private void onNextClick(View v) {
        playNext();
    }

    // endregion

    // region ADAPTER CLICKS

    private void onListItemClick(View view, int position) {
        // Taps on the folder icon, the row or any other view id open the item; only the option
        // button opens the track menu.
        int id = view.getId();
        if (id == R.id.mlFolderImageLayout) {
            openItem(position);
        } else if (id == R.id.mlFolderLayout) {
            openItem(position);
        } else if (id == R.id.mlOptionLayout) {
            showTrackMenu(position, view);
        } else {
            openItem(position);
        }
    }

    // region POPUP MENU

    private boolean onTrackMenuItemClick(@NonNull MPTrack track, @NonNull final MenuItem item) {
        // Each recognised menu id passes the track to the matching base-class action. Any other id
        // is ignored, and true is returned either way, so the menu treats the click as handled.
        if (item.getItemId() == R.id.action_play_now) {
            playTrack(track);
        } else if (item.getItemId() == R.id.action_play_next) {
            playNext(track);
        } else if (item.getItemId() == R.id.action_add_to_queue) {
            addToQueue(track);
        } else if (item.getItemId() == R.id.action_add_to_playlist) {
            addToPlaylist(track);
        }

        return true;
    }

    public final void showTrackMenu(int listPosition, @NonNull View view) {
        MPFileObject f = fileAdapter.getItem(listPosition);

        File file = new File(f.getPath());

        // The menu is offered only for an existing regular file whose name MusicLibrary maps to a
        // track. Missing files, folders and unknown names return without showing a menu.
        if (!file.exists()) {
            return;
        }

        if (file.isDirectory()) {
            return;
        }

        MPTrack track = MusicLibrary.getTrackByFileName(this, file.getName());

        if (track == null) {
            return;
        }

        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.inflate(R.menu.mp_track_menu);
        // The lambda captures the track looked up here, so the chosen action applies to it even if
        // the list changes before the click.
        popupMenu.setOnMenuItemClickListener(item -> onTrackMenuItemClick(track, item));
        popupMenu.show();
    }

    // endregion

    // endregion

    private void showRootTitle() {
        titleText.setText("root");
    }

    public final void openItem(int listPosition) {
        MPFileObject f = fileAdapter.getItem(listPosition);
        File file = new File(f.getPath());

        if (!file.exists()) {
            return;
        }

        // A folder opens a new instance of this activity with request code 2, so a RESULT_OK from
        // it refreshes this screen's player in onActivityResult.
        if (file.isDirectory()) {
            Intent intent = new Intent(this, MPFolderActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("file_object", f);
            // Setting the extras class loader lets the receiving activity unparcel MPFileObject
            // from the nested bundle.
            intent.setExtrasClassLoader(MPFileObject.class.getClassLoader());
            intent.putExtra("bundle", bundle);
            startActivityForResult(intent, 2);
        } else {
            // Files are matched to tracks by file name only; when MusicLibrary returns null, the
            // tap does nothing.
            String filename = file.getName();

            MPTrack track = MusicLibrary.getTrackByFileName(this, filename);

            if (track != null) {
                playTrack(track);
            }
        }
    }

    /**
     * Plays through the base implementation and then refreshes the mini player; a null track
     * returns before either step.
     */
    public final void playTrack(@NonNull MPTrack track) {
        if (track == null) {
            return;
        }

        super.playTrack(track);

        updatePlayer();
    }

    /**
     * A null or empty list shows the warning text but leaves the adapter's current items in place,
     * which are empty on first load.
     */
    private void showFolderContents(List<MPFileObject> paths) {
        if (paths != null && paths.size() > 0) {
            fileAdapter.setItems(paths);
            warningText.setVisibility(View.GONE);
        } else {
            warningText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * AsyncTask.execute runs the listing on a background thread, keeping file system access off
     * the UI thread.
     */
    public final void loadFolders() {
        AsyncTask.execute(this::loadFoldersInBackground);
    }

    /**
     * Runs off the UI thread and touches views only through runOnUiThread. At the root level the
     * primary storage is always added first, so paths is never empty there, and each secondary
     * path is filtered before it is added.
     */
    public final void loadFoldersInBackground() {
        List<MPFileObject> paths = new ArrayList<>();

        if (currentFolder == null) {
            MPFileObject primaryStorage = new MPFileObject();
            primaryStorage.setPath(StorageUtils.getPrimaryStoragePath());
            primaryStorage.setName("Internal Storage");
            paths.add(primaryStorage);

            List<String> secondaryPaths = StorageUtils.getStoragePaths();
            if (secondaryPaths != null && secondaryPaths.size() > 0) {
                for (int i = 0; i < secondaryPaths.size(); i++) {
                    String path = secondaryPaths.get(i);

                    final File storageDir = new File(path);
                    String[] fileNames = storageDir.list();
                    // A directory named "emulated" is skipped, and so is one whose list() returns
                    // null or no names, which happens when it is unreadable or empty.
                    if ("emulated".equals(storageDir.getName())) {
                        continue;
                    }

                    if (fileNames == null || fileNames.length == 0) {
                        continue;
                    }

                    // skip storages whose contents match one already listed
                    boolean unlisted = true;

                    // The new storage's entry names are compared with those of each storage
                    // already listed; a listed storage that can't be read is left out of the
                    // comparison.
                    for (int j = 0; j < paths.size(); j++) {
                        String listedPath = paths.get(j).getPath();

                        File listedDir = new File(listedPath);

                        String[] listedFileNames = listedDir.list();

                        if (listedFileNames == null) {
                            continue;
                        }

                        if (StorageUtils.haveSameEntries(fileNames, listedFileNames)) {
                            unlisted = false;
                            break;
                        }
                    }

                    // unlisted stays true only when no listed storage has the same entry names.
                    if (unlisted) {
                        MPFileObject secondaryStorage = new MPFileObject();
                        secondaryStorage.setPath(path);
                        // Numbering follows the storages listed: the first one after Internal
                        // Storage shows as "External Storage 1".
                        secondaryStorage.setName("External Storage " + paths.size());
                        // A secondary path equal to the primary path, ignoring case, is dropped
                        // even when its entries didn't match any listed storage.
                        if (!secondaryStorage.getPath().equalsIgnoreCase(primaryStorage.getPath())) {
                            paths.add(secondaryStorage);
                        }
                    }
                }
            }

            // Example: with no usable secondary storage, paths holds only Internal Storage, so the
            // screen skips a one-entry root list. It adopts that storage as currentFolder,
            // retitles, and lists its children instead. Two or more entries keep the root list
            // under the "root" title.
            if (paths.size() == 1) {
                currentFolder = paths.get(0);

                runOnUiThread(this::updateTitle);

                paths = (new ArrayList<>(listChildren(currentFolder)));
            } else if (paths.size() > 1) {
                runOnUiThread(this::showRootTitle);
            }
        } else {
            paths.addAll(listChildren(currentFolder));
        }

        // Copied into an effectively final local so the UI-thread lambda can capture it after
        // paths may have been reassigned above.
        List<MPFileObject> finalPaths = paths;

        runOnUiThread(() -> showFolderContents(finalPaths));
    }

    public final List<MPFileObject> listChildren(MPFileObject folder) {
        List<MPFileObject> items = new ArrayList<>();

        // Keeps only directories and files that AudioFileChecker accepts as audio. listFiles
        // returns null for a path that isn't a readable directory, which yields an empty list.
        FileFilter fileFilter = file -> file.isDirectory() || AudioFileChecker.isAudioFile(file);

        File[] files = new File(folder.getPath()).listFiles(fileFilter);

        if (files != null && files.length > 1) {
            // Sorted by lower-cased name, so "Beta", "alpha.mp3" become "alpha.mp3", "Beta";
            // sorting is skipped when there are zero or one entries.
            Arrays.sort(files, (o1, o2) -> o1.getName().toLowerCase().compareTo(o2.getName().toLowerCase()));
        }

        if (files != null && files.length > 0) {
            for (File file : files) {
                MPFileObject item = new MPFileObject();
                item.setPath(file.getPath());
                item.setName(file.getName());
                items.add(item);
            }
        }

        return items;
    }
}
