/*
 * Shows the playlists that match searchQuery and lets the user open, play, queue or delete them
 * through the host activity. The query comes from newInstance's arguments and is read in onCreate;
 * onContentChanged can replace it. Each new view or query runs loadPlaylistsAsync, which reads
 * playlists from TrackRepository off the main thread and posts the clear and refill to the UI
 * thread. Delete takes two steps: confirmDelete shows a yes/no dialog, and only a yes calls
 * deletePlaylist. deletePlaylist asks the host to remove the playlist and reloads the list only if
 * that removal returns true.
 */
package com.bridetor.musicplayer.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridetor.musicplayer.R;
import com.bridetor.musicplayer.activities.MPBaseActivity;
import com.bridetor.musicplayer.activities.MPBaseMusicActivity;
import com.bridetor.musicplayer.activities.MPMainActivity;
import com.bridetor.musicplayer.data.TrackRepository;
import com.bridetor.musicplayer.listeners.ContentListener;
import com.bridetor.musicplayer.models.MPPlaylist;

import shared.core.music.adapters.PlaylistsAdapter;
import shared.core.util.Connectivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists playlists for searchQuery. The casts below require the host to be an
 * MPMainActivity, an MPBaseMusicActivity and an MPBaseActivity, or a ClassCastException is thrown.
 */
public class MPPlaylistsFragment extends Fragment implements ContentListener {
    /**
     * The key newInstance stores the query under and onCreate reads it from.
     */
    private static final String ARG_QUERY = "param1";
    /**
     * Passed to TrackRepository.getPlaylists by loadPlaylists on a background thread.
     */
    public String searchQuery;
    public OnFragmentInteractionListener listener;
    public PlaylistsAdapter adapter;

    /**
     * Keeping the query in the arguments lets onCreate recover it after the system recreates the
     * fragment.
     */
    public static MPPlaylistsFragment newInstance(String query) {
        MPPlaylistsFragment fragment = new MPPlaylistsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_QUERY, query);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mp_fragment_playlists, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.afListViewMusic);
        // A layout manager is set only when a context exists; without one, no rows are laid out.
        if (getContext() != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        }
        // PlaylistsAdapter gets no context. It starts empty, and each tap in a row calls
        // onItemClicked with the tapped view and position.
        adapter = new PlaylistsAdapter(new ArrayList<>(), (tappedView, position) -> onItemClicked(tappedView, position));
        recyclerView.setAdapter(adapter);
        return view;
    }

    private void onItemClicked(View view, int position) {
        // Only mlOptionLayout shows the menu, and every other tapped id opens the playlist.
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
     * Unlike the other choices, delete is passed the position and looks the playlist up again in
     * confirmDelete.
     */
    private boolean onPopupMenuItemClick(int position, MPPlaylist item, MenuItem menuItem) {
        if (menuItem.getItemId()==R.id.action_open) {
            if (getActivity() != null) ((MPMainActivity) getActivity()).openPlaylist(item);
        } else if (menuItem.getItemId()==R.id.action_play_all) {
            playAll(item);
        } else if (menuItem.getItemId()==R.id.action_add_all) {
            addAllToQueue(item);
        } else if (menuItem.getItemId()==R.id.action_delete_playlist) {
            confirmDelete(position);
        }
        // The menu click is reported as consumed whichever branch ran.
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the marker interface makes attach fail with a
        // RuntimeException.
        if (context instanceof MPPlaylistsFragment.OnFragmentInteractionListener) {
            listener = (MPPlaylistsFragment.OnFragmentInteractionListener) context;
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
        // The first load starts after the view and adapter exist.
        loadPlaylistsAsync();
    }

    public final void loadPlaylistsAsync() {
        // AsyncTask.execute with a Runnable uses the serial executor, so reloads after a query
        // change or a delete run in order, one at a time.
        AsyncTask.execute(this::loadPlaylists);
    }

    public final void loadPlaylists() {
        // Taken once, as the fragment may be detached while this runs.
        final Activity activity = getActivity();
        if (activity == null) return;
        // Both posts depend on Connectivity.isOffline reporting false; otherwise the current rows
        // stay. The clear is posted before the repository query and the fill after it, so the main
        // thread runs them in that order.
        if (!Connectivity.isOffline(activity)) {
            activity.runOnUiThread(this::clearAdapter);
        }
        // The repository read runs on the background thread.
        List<MPPlaylist> list = TrackRepository.getPlaylists(activity, this.searchQuery);
        if (!Connectivity.isOffline(activity)) {
            activity.runOnUiThread(() -> showPlaylists(list));
        }
    }

    public final void playAll(MPPlaylist item) {
        if (item==null) {
            return;
        }
        if (!Connectivity.isOffline(getActivity())) {
            ((MPBaseMusicActivity) getActivity()).playPlaylist(item);
        }
    }

    private void clearAdapter() {
        adapter.clear();
    }

    private void showPlaylists(List<MPPlaylist> list) {
        // A null or empty result adds nothing, so the list stays empty after the clear.
        if (list != null && list.size() > 0) {
            adapter.addAll(list);
        }
    }

    public final void showItemMenu(int position, View view) {
        if (position < 0) {
            return;
        }

        final MPPlaylist item = adapter.getItem(position);
        if (item == null) return;

        PopupMenu popup = new PopupMenu(getContext(), view);
        // Playlists use their own menu resource, which includes the delete action handled above.
        popup.inflate(R.menu.mp_playlist_menu);

        popup.setOnMenuItemClickListener(menuItem -> onPopupMenuItemClick(position, item, menuItem));
        popup.show();
    }

    public final void openItem(int position) {
        // Negative positions, such as RecyclerView's NO_POSITION, are dropped.
        if (position < 0) {
            return;
        }

        final MPPlaylist item = adapter.getItem(position);
        if (item == null) return;

        if (this.getActivity()!=null) {
            ((MPMainActivity)this.getActivity()).openPlaylist(item);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
    @Override
    public void onContentChanged(String query) {
        // The query is replaced before the reload is queued.
        searchQuery = query;
        loadPlaylistsAsync();
    }

    public final void addAllToQueue(MPPlaylist item) {
        if (item==null) {
            return;
        }
        if (!Connectivity.isOffline(getActivity())) {
            ((MPBaseMusicActivity) getActivity()).addPlaylistToQueue(item);
        }
    }

    public final void confirmDelete(int position) {
        if (position < 0) {
            return;
        }

        // The playlist is captured now, so the dialog acts on this item even if the list reloads
        // while it is open.
        final MPPlaylist item = adapter.getItem(position);

        // The dialog is skipped when Connectivity.isUnavailable reports true for the context or
        // the position has no playlist.
        if (Connectivity.isUnavailable(getContext()) || item ==null) return;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        dialogBuilder.setTitle(getResources().getString(R.string.mp_delete_playlist));
        // The message is formatted with the playlist's name.
        dialogBuilder.setMessage(getString(R.string.mp_are_you_sure_delete_playlist, item.getName()));

        // Only the positive button leads to deletion.
        dialogBuilder.setPositiveButton(getResources().getString(R.string.mp_yes), (dialog, which) -> onDeleteConfirmed(item, dialog, which));

        dialogBuilder.setNegativeButton(getResources().getString(R.string.mp_no), (dialog, which) -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        });

        dialogBuilder.create().show();
    }

    private void onDeleteConfirmed(MPPlaylist item, DialogInterface dialog, int which) {
        deletePlaylist(item);
    }

    public final void deletePlaylist(MPPlaylist item) {
        // The host must be an MPBaseActivity. The list is reloaded only when removePlaylist
        // returns true; a false result leaves the shown rows unchanged.
        if (this.getActivity() !=null && ((MPBaseActivity) this.getActivity()).removePlaylist(item)) {
            loadPlaylistsAsync();
        }
    }

    public interface OnFragmentInteractionListener {}
}
