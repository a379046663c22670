package com.bridetor.musicplayer.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import shared.core.util.Connectivity;
import com.bridetor.musicplayer.R;
import com.bridetor.musicplayer.activities.MPBaseActivity;
import com.bridetor.musicplayer.activities.MPBaseMusicActivity;
import com.bridetor.musicplayer.activities.MPMainActivity;
import com.bridetor.musicplayer.adapters.TrackListAdapter;
import com.bridetor.musicplayer.data.types.ControlAction;
import com.bridetor.musicplayer.listeners.ContentListener;
import com.bridetor.musicplayer.models.MPTrack;
import com.bridetor.musicplayer.utils.MusicLibrary;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists music library tracks for searchQuery. The host must implement TracksFragmentListener, and
 * the menu actions cast it to MPMainActivity, MPBaseMusicActivity or MPBaseActivity.
 */
public class MPTracksFragment extends Fragment implements ContentListener {

    /**
     * Comes from the "param1" argument and is replaced on each onContentChanged.
     */
    public String searchQuery;
    public TracksFragmentListener listener;
    public TrackListAdapter adapter;

    public MPTracksFragment() {
        // Required empty public constructor
    }

    public static MPTracksFragment newInstance(String query) {
        MPTracksFragment fragment = new MPTracksFragment();
        Bundle args = new Bundle();
        args.putString("param1", query);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            searchQuery = getArguments().getString("param1");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.mp_fragment_tracks, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.tfListViewMusic);

        if (this.getContext() != null) {

            // Use a linear layout manager
            recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
            RecyclerView.ItemDecoration dividerItemDecoration =
                    new DividerItemDecoration(this.getContext(), DividerItemDecoration.VERTICAL);
            recyclerView.addItemDecoration(dividerItemDecoration);
        }

        // Initialize adapter
        adapter = new TrackListAdapter(getContext(), new ArrayList<>(), this::handleItemClick);
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Loading waits until the adapter created in onCreateView exists.
        loadTracks();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof TracksFragmentListener) {
            listener = (TracksFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Stores the new query before reloading, so the background load reads it.
     */
    @Override
    public void onContentChanged(String query) {
        searchQuery = query;
        loadTracks();
    }

    /*
    Interface
     */
    public interface TracksFragmentListener {
    }

    public final void loadTracks() {

        AsyncTask.execute(this::loadTracksInBackground);
    }

    /**
     * Runs off the main thread. The clear is posted before loading starts and the add afterwards,
     * so both run in posting order and the list is empty while it loads.
     */
    public final void loadTracksInBackground() {

        // Taken once, as the fragment may be detached while this runs.
        final Activity activity = getActivity();
        if (activity == null) return;
        if (!Connectivity.isInvalid(activity)) {
            activity.runOnUiThread(() -> {
                clearAdapter();
            });
        }

        // Load tracks from music library
        List<MPTrack> tracks = MusicLibrary.getTracks(activity, searchQuery);

        // Update adapter
        if (!Connectivity.isInvalid(activity)) {
            // tracks is never reassigned, so the lambda can use it directly.
            activity.runOnUiThread(() -> {
                setTracks(tracks);
            });
        }
    }

    private void clearAdapter() {

        adapter.clear();
    }

    /**
     * A null or empty result leaves the adapter empty after the earlier clear.
     */
    private void setTracks(List<MPTrack> tracks) {

        if (tracks != null) {
            if (tracks.size() > 0) {
                adapter.addAll(tracks);
            }
        }
    }

    /**
     * Only the option area opens the menu; every other area plays the track.
     */
    private void handleItemClick(View view, int position) {

        if (view.getId() == R.id.mlTrackImageLayout) {

            playTrack(position);

        } else if (view.getId() == R.id.mlArtistLayout) {

            playTrack(position);

        } else if (view.getId() == R.id.mlOptionLayout) {

            showTrackMenu(position, view);

        } else {

            playTrack(position);
        }
    }

    /**
     * Negative positions are rejected before the lookup. The host is cast to MPMainActivity, and
     * after playing it is also told a track was selected.
     */
    public final void playTrack(int position) {

        if (position < 0) {
            return;
        }

        // Get track from adapter
        MPTrack track = adapter.getItem(position);
        if (track == null) {
            return;
        }

        if (!Connectivity.isInvalid(getActivity())) {

            // Play the track in main activity
            ((MPMainActivity) getActivity()).playTrack(track);
            ((MPMainActivity) getActivity()).updatePlayer();
            ((MPMainActivity) getActivity()).openPlayer(ControlAction.VOLUME);
        }
    }

    public final void showTrackMenu(final int position, View view) {

        if (position < 0) {
            return;
        }

        // Get track from adapter
        final MPTrack track = adapter.getItem(position);
        if (track == null) {
            return;
        }

        // Create a PopupMenu, giving it the clicked view for an anchor
        PopupMenu popup = new PopupMenu(this.getContext(), view);

        // Inflate our menu resource into the PopupMenu's Menu
        popup.inflate(R.menu.mp_track_menu);

        // Set a listener so we are notified if a menu item is clicked
        popup.setOnMenuItemClickListener(item -> {

            if (item.getItemId() == R.id.action_play_now) {

                // Play the track in player
                playTrack(position);

            } else if (item.getItemId() == R.id.action_play_next) {

                // Play the track next in playlist
                playNext(track);

            } else if (item.getItemId() == R.id.action_add_to_queue) {

                // Add the track to queue
                addToQueue(track);

            } else if (item.getItemId() == R.id.action_add_to_playlist) {

                // Add the track to playlist
                addToPlaylist(track);
            }
            // Returning true marks every item as handled, including ids not matched above.
            return true;
        });

        // Show the PopupMenu
        popup.show();
    }

    /**
     * Requires the host to be an MPBaseMusicActivity; the call is skipped when
     * Connectivity.isInvalid reports the activity.
     */
    public final void playNext(final MPTrack track) {

        if (track == null) {
            return;
        }

        if (!Connectivity.isInvalid(getActivity())) {

            // Play the next track in player
            ((MPBaseMusicActivity) getActivity()).playNext(track);
        }
    }

    /**
     * Requires the host to be an MPBaseMusicActivity, under the same Connectivity check.
     */
    public final void addToQueue(final MPTrack track) {

        if (track == null) {
            return;
        }

        if (!Connectivity.isInvalid(getActivity())) {

            // Add the track to the queue
            ((MPBaseMusicActivity) getActivity()).addToQueue(track);
        }
    }

    /**
     * Requires the host to be an MPBaseActivity, under the same Connectivity check.
     */
    public final void addToPlaylist(final MPTrack track) {

        if (track == null) {
            return;
        }

        if (!Connectivity.isInvalid(getActivity())) {

            // Add track to playlist
            ((MPBaseActivity) getActivity()).addToPlaylist(track);
        }
    }
}
