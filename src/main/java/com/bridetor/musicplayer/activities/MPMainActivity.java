/*
 * Runs the main music library screen. It shows a seven-tab pager of library views, a mini player
 * bar and a toolbar that swaps to a search field. The typed query is kept in searchQuery. New
 * pages are built with it, and refreshFragmentAt pushes it to a page when the query changes or a
 * tab is selected. onCreate checks the MusicModule config, wires views, scans the library on first
 * launch, starts MusicPlayerService and then calls setupPlayer. Child screens and the file picker
 * report back through onActivityResult, which updates the player and the visible page.
 */
package com.bridetor.musicplayer.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bridetor.musicplayer.R;
import com.bridetor.musicplayer.data.TrackRepository;
import com.bridetor.musicplayer.data.types.ControlAction;
import com.bridetor.musicplayer.fragments.MPAlbumsFragment;
import com.bridetor.musicplayer.fragments.MPArtistsFragment;
import com.bridetor.musicplayer.fragments.MPGenresFragment;
import com.bridetor.musicplayer.fragments.MPPlaylistsFragment;
import com.bridetor.musicplayer.fragments.MPQueueFragment;
import com.bridetor.musicplayer.fragments.MPRecentFragment;
import com.bridetor.musicplayer.fragments.MPTracksFragment;
import com.bridetor.musicplayer.listeners.ContentListener;
import com.bridetor.musicplayer.models.MPGenre;
import com.bridetor.musicplayer.models.MPPlaylist;
import com.bridetor.musicplayer.models.MPTrack;
import com.bridetor.musicplayer.services.MusicPlayerService;
import com.bridetor.musicplayer.utils.MusicLibrary;
import com.google.android.material.tabs.TabLayout;
import com.toolkit.music.MusicModule;

import shared.base.music.callbacks.ServiceListener;
import shared.core.util.Connectivity;

public class MPMainActivity extends MPBaseMusicActivity implements
        MPRecentFragment.RecentFragmentListener,
        MPTracksFragment.TracksFragmentListener,
        MPArtistsFragment.OnFragmentInteractionListener,
        MPAlbumsFragment.OnFragmentInteractionListener,
        MPGenresFragment.OnFragmentInteractionListener,
        MPPlaylistsFragment.OnFragmentInteractionListener,
        MPQueueFragment.QueueFragmentListener,
        ServiceListener {

    public View rootContainer;
    public View toolbarLayout;
    public View toolbarSearch;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public SearchView searchView;
    /**
     * Starts empty, so every page first loads unfiltered. The same value is passed to each page
     * when it is built and again through onContentChanged.
     */
    public String searchQuery = "";
    /**
     * Static, so it is shared by every instance and outlives activity recreation within the
     * process. showSearch therefore runs the touch-focus request only once per process.
     */
    public static boolean searchFocusRequested = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mp_activity_main);

        rootContainer = findViewById(R.id.mpRootContainer);
        toolbarLayout = findViewById(R.id.toolbarLayout);

        MusicModule config = MusicModule.getInstance();
        // Without an initialized module the screen finishes before any view is wired, so viewPager
        // and the service stay null. onBackPressed, onPause and onDestroy check for that.
        if (config == null) {
            Log.e("ADM", "init Music Player module in Application class");
            finish();
            return;
        }

        if (config.adHelper != null) {
            config.adHelper.loadTop(this, findViewById(R.id.top));
            config.adHelper.loadBottom(this, findViewById(R.id.bottom));
        }

        // Zero means no colour is configured. Any other value is resolved as a colour resource id,
        // not used as a raw ARGB value.
        if (config.backgroundColor != 0)
            rootContainer.setBackgroundColor(ContextCompat.getColor(this, config.backgroundColor));
        if (config.toolbarColor != 0)
            toolbarLayout.setBackgroundColor(ContextCompat.getColor(this, config.toolbarColor));

        // Key "action_uri" matches the extra written by startWithUri. It is null when the activity
        // is launched any other way.
        actionUri = getIntent().getParcelableExtra("action_uri");

        // These assignments go to fields declared outside this class, so the inherited player code
        // can reach the mini player views.
        playImage = findViewById(R.id.maPlayImage);
        trackImage = findViewById(R.id.maTrackImage);
        titleText = findViewById(R.id.maTitle);
        artistText = findViewById(R.id.maArtist);

        findViewById(R.id.backImageLayout).setOnClickListener(this::onBackClick);
        findViewById(R.id.refreshLayout).setOnClickListener(this::onRefreshClick);
        findViewById(R.id.searchLayout).setOnClickListener(this::onSearchClick);
        findViewById(R.id.folderLayout).setOnClickListener(this::onFolderClick);

        findViewById(R.id.maTrackImageLayout).setOnClickListener(this::onTrackImageClick);
        findViewById(R.id.maTitleArtistLayout).setOnClickListener(this::onTitleArtistClick);
        View equalizerLayout = findViewById(R.id.maEqualizerLayout);
        equalizerLayout.setOnClickListener(this::onEqualizerClick);
        if (config != null && config.hideEqualizer)
            equalizerLayout.setVisibility(View.GONE);
        findViewById(R.id.maPlayImageLayout).setOnClickListener(this::onPlayClick);
        findViewById(R.id.maPlayPreviousImageLayout).setOnClickListener(this::onPreviousClick);
        findViewById(R.id.maPlayNextImageLayout).setOnClickListener(this::onNextClick);

        toolbarLayout = findViewById(R.id.toolbarLayout);
        toolbarSearch = findViewById(R.id.mptoolbarSearch);
        findViewById(R.id.maCloseSearch).setOnClickListener(this::onCloseSearchClick);
        searchView = findViewById(R.id.maSearchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                hideKeyboardFrom(MPMainActivity.this);
                setSearchQuery(MPMainActivity.this, query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Clearing the text resets the query to "" at once, so the list goes back to
                // unfiltered without a submit.
                if (TextUtils.isEmpty(newText))
                    onQueryTextSubmit("");
                return false;
            }
        });

        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.viewPagerContainer);
        viewPager.setAdapter(pagerAdapter);

        tabLayout = findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // FragmentPagerAdapter keeps fragments it has created, so a revisited page still
                // holds the query it was built with. Re-sending the current query on selection
                // brings it up to date.
                if (getViewPager(MPMainActivity.this).getAdapter() != null)
                    refreshPageAt(MPMainActivity.this, position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // The flag is cleared before the scan, so the automatic scan runs only on the first
        // launch. Later scans come from the refresh button.
        if (TrackRepository.isFirstLaunch(this)) {
            TrackRepository.setFirstLaunch(this, false);
            MusicLibrary.scan(this);
        }

        registerCallbacks(this);

        viewPager.setCurrentItem(0);
        Intent intent = new Intent(this, MusicPlayerService.class);
        intent.setAction(MusicPlayerService.getStartAction(this.getApplicationContext()));
        // Android 8 and above restricts background service starts, so the start must go through
        // startForegroundService there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
        setupPlayer();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mp_music_player_main, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // musicService is null when the service never connected, so state is saved only when it is
        // bound. onPause saves as well, so state survives even if onDestroy is never reached.
        super.onDestroy();
        if (musicService != null) {
            musicService.saveState();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (musicService != null)
            musicService.saveState();
    }

    @Override
    public void onServiceConnected(MusicPlayerService service) {
    }

    private void onBackClick(View view) {
        closeScreen();
    }

    private void onRefreshClick(View view) {
        rescanMusicList();
    }

    private void onCloseSearchClick(View view) {
        hideSearch();
    }

    private void onSearchClick(View view) {
        showSearch();
    }

    private void onFolderClick(View view) {
        openMusicPicker();
    }

    private void onTrackImageClick(View view) {
        // for volume control
        openPlayer(ControlAction.VOLUME);
    }

    private void onTitleArtistClick(View view) {
        // for volume control
        openPlayer(ControlAction.VOLUME);
    }

    private void onEqualizerClick(View view) {
        openPlayer(ControlAction.EQUALIZER);
    }

    private void onPlayClick(View view) {
        togglePlayPause();
    }

    private void onPreviousClick(View view) {
        playPrevious();
    }

    private void onNextClick(View view) {
        playNext();
    }

    /**
     * Positions 0 to 6 map to titles and to the branches in getItem in the same order. Reordering one
     * without the other mislabels tabs.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        /**
         * The array length is the page count returned by getCount(), so adding a title adds a page.
         */
        public final String[] titles = new String[]{"Tracks", "Queue", "Artists", "Albums", "Genres", "Playlists", "Recent"};

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // ViewPager asks only for positions 0 to getCount()-1, which always lie inside the
            // titles array.
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Each page receives the query current at creation time. Later changes reach it only
            // through onContentChanged, not through this method.
            if (position == 0)
                return MPTracksFragment.newInstance(getSearchQuery(MPMainActivity.this));
            if (position == 1)
                return MPQueueFragment.newInstance(getSearchQuery(MPMainActivity.this));
            if (position == 2)
                return MPArtistsFragment.newInstance(getSearchQuery(MPMainActivity.this));
            if (position == 3)
                return MPAlbumsFragment.newInstance(getSearchQuery(MPMainActivity.this));
            if (position == 4)
                return MPGenresFragment.newInstance(getSearchQuery(MPMainActivity.this));
            if (position == 5)
                return MPPlaylistsFragment.newInstance(getSearchQuery(MPMainActivity.this));
            if (position == 6)
                return MPRecentFragment.newInstance(getSearchQuery(MPMainActivity.this));
            return MPRecentFragment.newInstance(getSearchQuery(MPMainActivity.this));
        }

        @Override
        public int getCount() {
            return titles.length;
        }
    }

    public final void openMusicPicker() {
        // Android 10 and above uses the system document picker with request code 7. Older versions
        // open MPFolderActivity with code 6. onActivityResult handles the two codes differently.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Intent pickIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
            pickIntent.setType("audio/*");
            // Asks for read access plus a persistable grant, so the picked uri can be read when
            // the track is queued.
            pickIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            startActivityForResult(Intent.createChooser(pickIntent, "Select a music"), 7);
        } else {
            Intent intent = new Intent(this, MPFolderActivity.class);
            startActivityForResult(intent, 6);
        }
    }

    /**
     * Writes the extra that onCreate reads back under the same "action_uri" key.
     */
    public static void startWithUri(Context context, Uri actionUri) {
        Intent intent = new Intent(context, MPMainActivity.class);
        intent.putExtra("action_uri", actionUri);
        context.startActivity(intent);
    }

    /**
     * These static helpers let the anonymous listeners in onCreate reach instance members through
     * an explicit activity reference.
     */
    public static void hideKeyboardFrom(MPMainActivity activity) {
        activity.hideKeyboard();
    }

    public static void setSearchQuery(MPMainActivity activity, String query) {
        activity.applySearchQuery(query);
    }

    public static ViewPager getViewPager(MPMainActivity activity) {
        return activity.viewPager;
    }

    public static void refreshPageAt(MPMainActivity activity, int position) {
        activity.refreshFragmentAt(position);
    }

    public static String getSearchQuery(MPMainActivity activity) {
        return activity.searchQuery;
    }

    /**
     * The track is nested in a Bundle under "bundle" with key "track_object", so the receiving
     * activity must read both keys. Request code 3 falls in the range that refreshes on RESULT_OK.
     */
    public void openArtist(MPTrack track) {
        Intent intent = new Intent(this, MPArtistActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("track_object", track);
        intent.setExtrasClassLoader(MPTrack.class.getClassLoader());
        intent.putExtra("bundle", bundle);
        startActivityForResult(intent, 3);
    }

    /**
     * Uses the same nesting as openArtist with request code 2, so a RESULT_OK return also updates
     * the player and the visible page.
     */
    public void openAlbum(MPTrack track) {
        Intent intent = new Intent(this, MPAlbumActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("track_object", track);
        intent.setExtrasClassLoader(MPTrack.class.getClassLoader());
        intent.putExtra("bundle", bundle);
        startActivityForResult(intent, 2);
    }

    /**
     * The genre goes under "genre_object" with request code 4. The receiving screen must read that
     * key from the nested bundle.
     */
    public void openGenre(MPGenre genre) {
        Intent intent = new Intent(this, MPGenreActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("genre_object", genre);
        intent.setExtrasClassLoader(MPTrack.class.getClassLoader());
        intent.putExtra("bundle", bundle);
        startActivityForResult(intent, 4);
    }

    /**
     * The playlist goes under "playlist_object" with request code 5, and the extras class loader
     * is set from MPPlaylist for unparcelling.
     */
    public void openPlaylist(MPPlaylist playlist) {
        Intent intent = new Intent(this, MPPlaylistActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("playlist_object", playlist);
        intent.setExtrasClassLoader(MPPlaylist.class.getClassLoader());
        intent.putExtra("bundle", bundle);
        startActivityForResult(intent, 5);
    }

    public final void hideKeyboard() {
        // Does nothing if no view holds focus, because the soft keyboard is dismissed through the
        // focused view's window token.
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        View currentFocusedView = getCurrentFocus();
        if (imm != null && currentFocusedView != null)
            imm.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
    }

    public final void refreshCurrentFragment() {
        // The adapter check covers calls made before setAdapter in onCreate. Only the visible page
        // is refreshed, and others catch up when selected.
        if (viewPager.getAdapter() != null)
            refreshFragmentAt(viewPager.getCurrentItem());
    }

    public final void rescanMusicList() {
        MusicLibrary.scan(this);
        if (!Connectivity.isConnected(this))
            Toast.makeText(this, getString(R.string.mp_music_list_refreshed),
                    Toast.LENGTH_SHORT).show();
    }

    /**
     * Whatever the adapter returns for this position is cast to ContentListener. Every page must
     * implement ContentListener or this throws ClassCastException.
     */
    public final void refreshFragmentAt(int position) {
        // instantiateItem returns the fragment the adapter already holds for this position, or
        // creates one. So it works for a page that has not been shown yet.
        PagerAdapter adapter = this.viewPager.getAdapter();
        if (adapter == null)
            return;
        ((ContentListener) adapter.instantiateItem(this.viewPager, position))
                .onContentChanged(this.searchQuery);
    }

    /**
     * Other pages are not refreshed here. They receive the new query through the page change
     * listener when the user switches to them.
     */
    public final void applySearchQuery(String query) {
        searchQuery = query;
        refreshCurrentFragment();
    }

    public final void showSearch() {
        // hideSearch does not clear searchQuery, so the filter stays on the pages after the search
        // bar closes until the text is cleared.
        toolbarLayout.setVisibility(View.GONE);
        toolbarSearch.setVisibility(View.VISIBLE);
        if (!searchFocusRequested) {
            searchView.setFocusable(true);
            searchView.requestFocusFromTouch();
            searchFocusRequested = true;
        }
        // Runs on every call, unlike the guarded block above, so the field takes focus each time
        // the search bar opens.
        searchView.requestFocus();
    }

    public final void hideSearch() {
        toolbarLayout.setVisibility(View.VISIBLE);
        toolbarSearch.setVisibility(View.GONE);
    }

    public final void showUnreadableError() {
        if (Connectivity.isConnected(MPMainActivity.this))
            return;

        Toast.makeText(MPMainActivity.this, "Music file can not read!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 1 to 6 refresh the player and the current page, and code 7 queues the picked file,
        // only on RESULT_OK. A cancelled result changes nothing.
        if (requestCode == 1 || requestCode == 2 || requestCode == 3 || requestCode == 4 || requestCode == 5 || requestCode == 6) {
            // A cancelled or failed child screen leaves the player and page untouched.
            if (resultCode == Activity.RESULT_OK) {
                updatePlayer();
                refreshCurrentFragment();
            }
        } else if (requestCode == 7 && resultCode == Activity.RESULT_OK) { // received file
            // A missing intent, a missing uri and a null track from readTrack all end in the same
            // error path before anything is queued.
            if (data == null) {
                showUnreadableError();
                return;
            }
            Uri uri = data.getData();
            if (uri == null) {
                showUnreadableError();
                return;
            }
            MPTrack track = MusicLibrary.readTrack(MPMainActivity.this, uri);
            if (track == null) {
                showUnreadableError();
                return;
            }

            // The track is queued first, so the player update and the page refresh that follow
            // already see it.
            addToQueue(track);
            updatePlayer();
            refreshCurrentFragment();
        }
    }

    @Override
    public void onBackPressed() {
        // The pager is null when onCreate finished early for a missing module. Back presses are
        // then ignored rather than dereferencing it.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        // Back closes the screen only from the first tab. From any other tab it jumps back to tab
        // 0, so two presses may be needed to leave.
        if (viewPager.getCurrentItem() == 0) {
            closeScreen();
        } else {
            if (tabLayout.getTabAt(0) != null)
                tabLayout.getTabAt(0).select();
        }
    }
}
