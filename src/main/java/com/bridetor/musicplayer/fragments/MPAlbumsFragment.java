/*
 * Shows the albums that match searchQuery and passes row taps and menu choices to the host
 * activity. The query comes in through newInstance's arguments and is read in onCreate.
 * onContentChanged can replace it later, and each new view or query change starts loadAlbumsAsync.
 * Loading runs off the main thread and queries MusicLibrary, then posts the clearing and the
 * refilling of the adapter back to the UI thread. A row tap either opens the album through
 * MPMainActivity or shows a popup menu whose choices play the album, queue it or add it to a
 * playlist through the host.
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
 * Lists albums for searchQuery and sends row and menu actions to the host activity. The
 * casts below require the host to be an MPMainActivity, an MPBaseMusicActivity and an
 * MPBaseActivity, or a ClassCastException is thrown.
 */
public class MPAlbumsFragment extends Fragment implements ContentListener {
    /**
     * The key newInstance stores the query under and onCreate reads it back from.
     */
    private static final String ARG_QUERY = "param1";
    /**
     * Passed to MusicLibrary.getAlbums. It is set in onCreate, replaced by onContentChanged and
     * read by loadAlbums on a background thread.
     */
    public String searchQuery;
    public OnFragmentInteractionListener listener;
    public TrackListAdapter adapter;

    /**
     * The query is kept in the arguments Bundle, not only in a field, so onCreate can read it back
     * when the system recreates the fragment.
     */
    public static MPAlbumsFragment newInstance(String query) {
        MPAlbumsFragment fragment = new MPAlbumsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_QUERY, query);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false attaches nothing to container here, because the fragment manager adds the
        // returned view itself.
        View view = inflater.inflate(R.layout.mp_fragment_albums, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.afListViewMusic);
        // Without a context no layout manager is set, and the RecyclerView lays out no rows.
        if (getContext() != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        }

        // The adapter starts empty and rows appear only after loadAlbums posts showAlbums. Each
        // tap in a row returns to onItemClicked with the tapped child view and the row position.
        adapter = new TrackListAdapter(getContext(), new ArrayList<MPTrack>(), (tappedView, position) -> onItemClicked(tappedView, position));
        recyclerView.setAdapter(adapter);
        return view;
    }

    private void clearAdapter() {
        adapter.clear();
    }

    private void showAlbums(List<MPTrack> list) {
        // A null or empty result leaves the adapter as clearAdapter left it, so the list shows no
        // rows.
        if (list != null && list.size() > 0) {
            adapter.addAll(list);
        }
    }

    /**
     * Only the options area opens the menu. The image, the artist area and any other part of the
     * row all open the album.
     */
    private void onItemClicked(View view, int position) {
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

    /**
     * Returning true marks the menu click as handled whichever item was chosen, including ids that
     * match no branch.
     */
    private boolean onPopupMenuItemClick(int position, MPTrack item, MenuItem menuItem) {
        if (menuItem.getItemId()==R.id.action_open) {
            if (getActivity() != null) ((MPMainActivity) getActivity()).openAlbum(item);
        } else if (menuItem.getItemId()==R.id.action_play_all) {
            playAll(item);
        } else if (menuItem.getItemId()==R.id.action_add_all) {
            addAllToQueue(item);
        } else if (menuItem.getItemId()==R.id.action_add_to_playlist) {
            addToPlaylist(item);
        }
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The empty interface works as a marker. A host that does not implement it fails here with
        // a RuntimeException as soon as the fragment attaches.
        if (context instanceof MPAlbumsFragment.OnFragmentInteractionListener) {
            listener = (MPAlbumsFragment.OnFragmentInteractionListener) context;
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
        // onViewCreated follows onCreateView, so adapter is already set by the time the posted
        // updates run.
        loadAlbumsAsync();
    }

    public final void loadAlbumsAsync() {
        // AsyncTask.execute with a Runnable uses the serial executor, so loads queued by quick
        // query changes run one after another, in order.
        AsyncTask.execute(this::loadAlbums);
    }

    public final void loadAlbums() {
        // Taken once, as the fragment may be detached while this runs.
        final Activity activity = getActivity();
        if (activity == null) return;
        // Both UI updates are posted only when Connectivity.isOffline reports false; otherwise the
        // rows already shown stay as they are. The clear is posted before the query and the fill
        // after it, so the main thread runs them in that order.
        if (!Connectivity.isOffline(activity)) {
            activity.runOnUiThread(this::clearAdapter);
        }
        // Runs on the background thread, so a slow library query does not block the UI.
        List<MPTrack> list = MusicLibrary.getAlbums(activity, searchQuery);
        if (!Connectivity.isOffline(activity)) {
            activity.runOnUiThread(() -> showAlbums(list));
        }
    }

    public final void addToPlaylist(MPTrack item) {
        if (item==null) {
            return;
        }
        // Connectivity is checked again each time an action is chosen, not only when the list
        // loaded.
        if (!Connectivity.isOffline(getActivity())) {
            ((MPBaseActivity) getActivity()).addAlbumToPlaylist(item);
        }
    }

    public final void addAllToQueue(MPTrack item) {
        if (item==null) {
            return;
        }
        if (!Connectivity.isOffline(getActivity())) {
            ((MPBaseMusicActivity) getActivity()).queueAlbum(item);
        }
    }

    public final void playAll(MPTrack item) {
        if (item==null) {
            return;
        }
        if (!Connectivity.isOffline(getActivity())) {
            ((MPBaseMusicActivity) getActivity()).playAlbum(item);
        }
    }

    public final void openItem(int position) {
        // RecyclerView reports NO_POSITION, which is -1, for a row that is no longer bound, and
        // such taps are dropped.
        if (position < 0) {
            return;
        }

        final MPTrack item = adapter.getItem(position);
        if (item == null) return;

        if (this.getActivity()!=null) {
            ((MPMainActivity)this.getActivity()).openAlbum(item);
        }
    }

    public final void showItemMenu(int position, View view) {
        if (position < 0) {
            return;
        }

        final MPTrack item = adapter.getItem(position);
        if (item == null) return;

        // The popup is anchored to the tapped options view. Its listener captures the position and
        // item as they were when the menu opened.
        PopupMenu popup = new PopupMenu(getContext(), view);
        popup.inflate(R.menu.mp_album_menu);

        popup.setOnMenuItemClickListener(menuItem -> onPopupMenuItemClick(position, item, menuItem));
        popup.show();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onContentChanged(String query) {
        // The new query is stored before the reload starts, so the background load reads it rather
        // than the old one.
        searchQuery = query;
        loadAlbumsAsync();
    }

    public interface OnFragmentInteractionListener {}
}
