/*
 * Shows the artists that match searchQuery and sends row taps and menu actions to the host
 * activity. newInstance puts the query into the arguments, and onCreate copies it into
 * searchQuery. The list is then loaded whenever a view is created or onContentChanged supplies a
 * new query. loadArtists runs on a background thread, asks MusicLibrary for the artist rows as
 * MPTrack items and hands the clear and refill to the UI thread. Taps open the artist through
 * MPMainActivity, and the options area offers play, queue and add-to-playlist actions through the
 * host.
 */
package com.bridetor.musicplayer.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridetor.musicplayer.R;
import com.bridetor.musicplayer.activities.MPBaseActivity;
import com.bridetor.musicplayer.activities.MPBaseMusicActivity;
import com.bridetor.musicplayer.activities.MPMainActivity;
import com.bridetor.musicplayer.adapters.TrackListAdapter;
import com.bridetor.musicplayer.listeners.ContentListener;
import com.bridetor.musicplayer.models.MPTrack;
import com.bridetor.musicplayer.utils.MusicLibrary;

import shared.core.util.Connectivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists artists for searchQuery. The casts below require the host to be an MPMainActivity,
 * an MPBaseMusicActivity and an MPBaseActivity, or a ClassCastException is thrown.
 */
public class MPArtistsFragment extends Fragment implements ContentListener {
    /**
     * Argument key shared by newInstance and onCreate.
     */
    private static final String ARG_QUERY = "param1";
    /**
     * Search text for MusicLibrary.getArtists. It is written on the main thread and read by
     * loadArtists on a background thread.
     */
    public String searchQuery;
    public OnFragmentInteractionListener listener;
    public TrackListAdapter adapter;

    /**
     * Storing the query in the arguments lets it come back after the system recreates the
     * fragment, because onCreate reads it from there.
     */
    public static MPArtistsFragment newInstance(String query) {
        MPArtistsFragment fragment = new MPArtistsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_QUERY, query);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mp_fragment_artists, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.afListViewMusic);
        // The layout manager and divider are added only when a context exists; without a layout
        // manager no rows are laid out.
        if (getContext() != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        }
        // set adapter
        adapter = new TrackListAdapter(getContext(), new ArrayList<MPTrack>(), (tappedView, position) -> onItemClicked(tappedView, position));
        recyclerView.setAdapter(adapter);
        return view;
    }

    private void onItemClicked(View view, int position) {
        // Which action runs depends on the tapped child's id. Only mlOptionLayout shows the menu,
        // and every other id opens the artist.
        final int id = view.getId();
        if (id == R.id.mlTrackImageLayout) {
            openItem(position);
        } else if (id == R.id.mlArtistLayout) {
            openItem(position);
        } else if (id == R.id.mlOptionLayout) {
            showItemMenu(position, view);
        } else {
            openItem(position);
        }
    }

    private boolean onPopupMenuItemClick(int position, MPTrack item, MenuItem menuItem) {
        // Open goes straight to the host. The other three choices go through the helpers below,
        // which check for a null item and for connectivity first.
        if (menuItem.getItemId()==R.id.action_open) {
            if (getActivity() != null) ((MPMainActivity) getActivity()).openArtist(item);
        } else if (menuItem.getItemId()==R.id.action_play_all) {
            playAll(item);
        } else if (menuItem.getItemId()==R.id.action_add_all) {
            addAllToQueue(item);
        } else if (menuItem.getItemId()==R.id.action_add_to_playlist) {
            addToPlaylist(item);
        }
        // true tells PopupMenu the click was consumed, even for an id none of the branches
        // matched.
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the marker interface throws a
        // RuntimeException at once.
        if (context instanceof MPArtistsFragment.OnFragmentInteractionListener) {
            listener = (MPArtistsFragment.OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            searchQuery = getArguments().getString(ARG_QUERY);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load starts once the view and adapter exist.
        loadArtistsAsync();
    }

    public final void loadArtistsAsync() {
        // AsyncTask.execute with a Runnable runs on the serial executor, so overlapping requests
        // are handled one at a time.
        AsyncTask.execute(this::loadArtists);
    }

    public final void loadArtists() {
        // Taken once, as the fragment may be detached while this runs.
        final Activity activity = getActivity();
        if (activity == null) return;
        // When Connectivity.isOffline reports true, neither the clear nor the fill is posted and
        // the earlier rows stay visible. Posting the clear first and the fill after the query
        // keeps that order on the main thread.
        if (!Connectivity.isOffline(activity)) {
            activity.runOnUiThread(this::clearAdapter);
        }
        // The library query is done on the background thread, and the result list is only captured
        // by the posted lambda.
        List<MPTrack> list = MusicLibrary.getArtists(activity, searchQuery);
        if (!Connectivity.isOffline(activity)) {
            activity.runOnUiThread(() -> showArtists(list));
        }
    }

    private void clearAdapter() {
        adapter.clear();
    }

    private void showArtists(List<MPTrack> list) {
        // An empty or null result adds nothing, which leaves the list empty after the earlier
        // clear.
        if (list != null && list.size() > 0) {
            adapter.addAll(list);
        }
    }

    public final void addAllToQueue(MPTrack item) {
        if (item==null) {
            return;
        }
        // The host must be an MPBaseMusicActivity here, or the cast throws.
        if (!Connectivity.isOffline(getActivity())) {
            ((MPBaseMusicActivity) getActivity()).queueArtist(item);
        }
    }

    public final void playAll(MPTrack item) {
        if (item==null) {
            return;
        }
        if (!Connectivity.isOffline(getActivity())) {
            ((MPBaseMusicActivity) getActivity()).playArtist(item);
        }
    }

    public final void addToPlaylist(MPTrack item) {
        if (item==null) {
            return;
        }
        if (!Connectivity.isOffline(getActivity())) {
            ((MPBaseActivity) getActivity()).addArtistToPlaylist(item);
        }
    }

    public final void openItem(int position) {
        // A negative position, such as RecyclerView's NO_POSITION, means the row is gone, so
        // nothing opens.
        if (position < 0) {
            return;
        }

        final MPTrack item = adapter.getItem(position);
        // A null from the adapter also ends the call silently.
        if (item == null) return;

        if (this.getActivity()!=null) {
            ((MPMainActivity)this.getActivity()).openArtist(item);
        }
    }

    public final void showItemMenu(int position, View view) {
        if (position < 0) {
            return;
        }

        final MPTrack item = adapter.getItem(position);
        if (item == null) return;

        PopupMenu popup = new PopupMenu(getContext(), view);
        // Artists reuse the album menu resource, so they offer the same choices.
        popup.inflate(R.menu.mp_album_menu);

        // The listener keeps the position and item from when the menu opened, not from when a
        // choice is made.
        popup.setOnMenuItemClickListener(menuItem -> onPopupMenuItemClick(position, item, menuItem));
        popup.show();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onContentChanged(String query) {
        // The query is replaced before the reload is queued, so the background load reads the new
        // text.
        searchQuery = query;
        loadArtistsAsync();
    }

    public interface OnFragmentInteractionListener {}

}
