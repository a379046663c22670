/*
 * Shows the player service's queue in a list, marks the current track, and lets the user play,
 * reorder or remove entries. loadQueue takes the service from the host MPMainActivity and
 * registers this fragment as a playback listener once. It then reads the queue and current index
 * on a background thread and hands them to the adapter on the UI thread. A row click either plays
 * that row or opens a popup menu. Each reorder action asks the service first and changes the
 * adapter only when the service returns true.
 */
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
import com.bridetor.musicplayer.activities.MPMainActivity;
import com.bridetor.musicplayer.adapters.QueueAdapter;
import com.bridetor.musicplayer.listeners.ContentListener;
import com.bridetor.musicplayer.listeners.PlaybackListener;
import com.bridetor.musicplayer.models.MPTrack;
import com.bridetor.musicplayer.services.MusicPlayerService;

import java.util.ArrayList;
import java.util.List;

public class MPQueueFragment extends Fragment implements ContentListener, PlaybackListener {

    public MPQueueFragment.QueueFragmentListener listener;
    public QueueAdapter adapter;
    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    /**
     * Taken from the host activity in loadQueue and null until then. playTrack,
     * fetchQueueInBackground and the move methods return early while it is null.
     */
    public MusicPlayerService playerService;
    /**
     * Set once loadQueue registers this fragment with the service and cleared in onDetach, so
     * repeated reloads do not add the listener twice.
     */
    public boolean listenerRegistered;

    public MPQueueFragment() {
        // Required empty public constructor
    }

    /**
     * Puts the query in the arguments bundle under "param1", which the framework keeps when it
     * re-creates the fragment.
     */
    public static MPQueueFragment newInstance(String query) {
        MPQueueFragment fragment = new MPQueueFragment();
        Bundle args = new Bundle();
        args.putString("param1", query);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_m_p_queue, container, false);

        recyclerView = view.findViewById(R.id.maRecyclerViewMusic);

        // The layout manager and divider are attached only when the Connectivity check on the
        // activity passes. Otherwise the list gets an adapter but no layout manager.
        if (!Connectivity.isInvalid(getActivity())) {

            layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            RecyclerView.ItemDecoration dividerItemDecoration =
                    new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
            recyclerView.addItemDecoration(dividerItemDecoration);
        }

        // Initialize adapter
        adapter = new QueueAdapter(new ArrayList<>(), this::handleItemClick);
        // The adapter starts empty and is filled by populateQueue or onTrackStarted. Its click
        // callback goes to handleItemClick.
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Loading here, after onCreateView, means adapter already exists when populateQueue or a
        // listener callback uses it.
        loadQueue();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that does not implement QueueFragmentListener makes the attach fail with a
        // RuntimeException.
        if (context instanceof MPQueueFragment.QueueFragmentListener) {
            listener = (MPQueueFragment.QueueFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The service outlives this fragment, so it must stop calling it.
        if (playerService != null) {
            playerService.removePlaybackListener(this);
        }
        // Cleared so that a later attach followed by loadQueue registers the listener again.
        listenerRegistered = false;
    }

    @Override
    public void onPlaybackCompleted() {
    }

    @Override
    public void onStateChanged(int state) {
    }

    @Override
    public void onProgressChanged(int index, long position, long duration) {
    }

    @Override
    public void onContentChanged(String query) {
        // The query is ignored. Any content change reloads the whole queue.
        loadQueue();
    }

    @Override
    public boolean onError(int what, int extra) {
        // Returning false reports the error as not handled by this fragment.
        return false;
    }

    /**
     * Redraws rows from the adapter's existing data without reading the queue from the service
     * again.
     */
    @Override
    public void onTrackChanged(MPTrack track) {
        // Update adapter
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBufferingUpdate(int percent) {
    }

    /**
     * Takes the service's current track as the highlighted row, then scrolls so it is on screen.
     */
    @Override
    public void onTrackStarted(MPTrack track) {
        // Update adapter
        adapter.setTracks(playerService.getQueue(), playerService.getCurrentIndex());

        // Scroll to current track
        scrollToCurrentTrack();
    }

    /**
     * Like onTrackChanged, this redraws from the adapter's own list and does not fetch the service
     * queue.
     */
    @Override
    public void onQueueChanged() {
        // Update adapter
        adapter.notifyDataSetChanged();
    }

    /*
   Interface
    */

    public interface QueueFragmentListener {
    }

    /**
     * Runs on the UI thread. It finds the service, registers the listener once, then passes the
     * read to a background task. A missing service or a null queue ends it before registration.
     */
    public final void loadQueue() {

        // The activity is cast only after the Connectivity check passes. If the check fails, a
        // service stored by an earlier call is kept and used.
        if (!Connectivity.isInvalid(getActivity())) {
            playerService = ((MPMainActivity) getActivity()).musicService;
        }
        if (playerService == null) {
            return;
        }

        List<MPTrack> tracks = playerService.getQueue();

        if (tracks == null) {
            return;
        }

        // Add listener to get playback changed
        if (!listenerRegistered) {
            playerService.addPlaybackListener(this);
        }
        listenerRegistered = true;

        // AsyncTask.execute runs the fetch on a shared background executor, so it can finish after
        // the fragment's state has changed.
        AsyncTask.execute(this::fetchQueueInBackground);
    }

    /**
     * Reads the queue and current index again off the UI thread, so they can differ from what
     * loadQueue saw. A null or empty queue leaves the adapter unchanged.
     */
    public final void fetchQueueInBackground() {

        if (playerService == null) {
            return;
        }

        final List<MPTrack> tracks = playerService.getQueue();
        if (tracks == null) {
            return;
        }

        if (tracks.size() == 0) {
            return;
        }

        final int index = playerService.getCurrentIndex();

        // Update adapter
        final Activity activity = getActivity();
        // getActivity returns null once the fragment is detached, and then the update is dropped.
        if (activity != null) {
            // Adapter changes must run on the UI thread, so the list and index are posted there.
            activity.runOnUiThread(() -> {
                populateQueue(tracks, index);
            });
        }
    }

    private void populateQueue(List<MPTrack> tracks, int index) {
        adapter.setTracks(tracks, index);
    }

    /**
     * Every row area starts playback except the option area, which opens the menu. Unknown view
     * ids also play. Example: tapping mlOptionLayout on row 3 opens the menu for row 3.
     */
    private void handleItemClick(View view, int position) {

        if (view.getId() == R.id.mlTrackNoLayout) {

            playTrack(position);

        } else if (view.getId() == R.id.mlTrackImageLayout) {

            playTrack(position);

        } else if (view.getId() == R.id.mlTitleLayout) {

            playTrack(position);

        } else if (view.getId() == R.id.mlTotalMsecLayout) {

            playTrack(position);

        } else if (view.getId() == R.id.mlOptionLayout) {

            showTrackMenu(position, view);

        } else {

            playTrack(position);
        }
    }

    /**
     * Plays by index in the service queue, so it relies on adapter row position matching the
     * service entry at that index. A negative position, no service, or no adapter item ends it
     * early.
     */
    public final void playTrack(int position) {

        if (position < 0) {
            return;
        }

        if (playerService == null) {
            return;
        }

        MPTrack track = adapter.getItem(position);
        if (track == null) {
            return;
        }

        playerService.playAt(position);

        // A full redraw, so the marked row follows the new current track.
        adapter.notifyDataSetChanged();
    }

    /**
     * The menu captures position and track when it opens. If the list changes before an item is
     * picked, the action still uses those stored values.
     */
    public final void showTrackMenu(final int position, View view) {

        if (position < 0) {
            return;
        }

        final MPTrack track = adapter.getItem(position);
        if (track == null) {
            return;
        }

        // PopupMenu needs the activity as its context, so nothing is shown once the fragment is
        // detached.
        if (getActivity() == null) {
            return;
        }

        // Create a PopupMenu, giving it the clicked view for an anchor
        PopupMenu popup = new PopupMenu(getActivity(), view);

        // Inflate our menu resource into the PopupMenu's Menu
        popup.inflate(R.menu.mp_queue_track_menu);

        // Set a listener so we are notified if a menu item is clicked
        popup.setOnMenuItemClickListener(item -> {

            if (item.getItemId() == R.id.action_play_now) {

                // Play the track now
                playTrack(position);

            } else if (item.getItemId() == R.id.action_move_to_first) {

                // Move the track to the first
                moveToFirst(position, track);

            } else if (item.getItemId() == R.id.action_move_to_last) {

                // Move the track to the last
                moveToLast(position, track);

            } else if (item.getItemId() == R.id.action_move_up) {

                // Move up the track
                moveUp(position, track);

            } else if (item.getItemId() == R.id.action_move_down) {

                // move down the track
                moveDown(position, track);

            } else if (item.getItemId() == R.id.action_remove_from_queue) {

                // Remove from queue
                removeFromQueue(position, track);

            }
            // Returning true marks every menu click as handled, including items matched by no
            // branch above.
            return true;
        });

        // Show the PopupMenu
        popup.show();
    }

    /**
     * Position 0 is already first, so only 1 or higher goes on. Example: with 5 items, position 3
     * asks the service to move index 3 to the front. The adapter follows only if the service
     * returns true.
     */
    public final void moveToFirst(int position, MPTrack track) {

        if (position < 1) {
            return;
        }

        if (track == null) {
            return;
        }

        if (adapter.getItemCount() <= 1) {
            return;
        }

        if (playerService == null) {
            return;
        }

        if (playerService.moveToFirst(position)) {

            adapter.moveToFirst(position);
        }
    }

    /**
     * The last row is already last and returns. With 5 items, position 4 stops at the check 4 + 1
     * == 5, while position 2 goes on to the service and then the adapter.
     */
    public final void moveToLast(int position, MPTrack track) {

        if (position < 0) {
            return;
        }

        if (track == null) {
            return;
        }

        if (adapter.getItemCount() <= 1) {
            return;
        }

        if (position + 1 == adapter.getItemCount()) {
            return;
        }

        if (playerService == null) {
            return;
        }

        if (playerService.moveToLast(position)) {

            adapter.moveToLast(position);
        }
    }

    /**
     * Needs position 1 or higher, since row 0 has nothing above it. The adapter copies the move
     * only after the service confirms it.
     */
    public final void moveUp(int position, MPTrack track) {

        if (position < 1) {
            return;
        }

        if (track == null) {
            return;
        }

        if (adapter.getItemCount() <= 1) {
            return;
        }

        if (playerService == null) {
            return;
        }

        if (playerService.moveUp(position)) {

            adapter.moveUp(position);
        }
    }

    /**
     * Stops on the last row. With 3 items, position 2 returns at the size check, while position 1
     * goes on to the service.
     */
    public final void moveDown(int position, MPTrack track) {

        if (position < 0) {
            return;
        }

        if (track == null) {
            return;
        }

        if (adapter.getItemCount() <= 1) {
            return;
        }

        if (position + 1 == adapter.getItemCount()) {
            return;
        }

        if (playerService == null) {
            return;
        }

        if (playerService.moveDown(position)) {

            adapter.moveDown(position);
        }
    }

    /**
     * The service removes by track but the adapter removes by position. The two stay in step only
     * while position still holds that track.
     */
    public final void removeFromQueue(int position, MPTrack track) {

        if (track == null) {
            return;
        }

        if (playerService.removeFromQueue(track)) {

            // Remove from adapter
            adapter.removeAt(position);
        }
    }

    /**
     * Depends on layoutManager, which is set in onCreateView only when the Connectivity check
     * passes. Example: if getChildCount returns 6 and findFirstVisibleItemPosition returns 10,
     * indexes 11 to 14 are left alone, while 10 or lower, or 15 or higher, call scrollToPosition.
     */
    public final void scrollToCurrentTrack() {

        // getChildCount counts the rows currently laid out. One is subtracted, which narrows the
        // range of positions treated as on screen.
        int itemCount = layoutManager.getChildCount();
        if (itemCount > 0) {
            itemCount--;
        }

        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int currentIndex = adapter.getCurrentIndex();
        if (currentIndex >= 0) {
            // A current row at or above the first visible position is scrolled to, even when it is
            // exactly the first visible row.
            if (currentIndex <= firstVisibleItemPosition) {
                recyclerView.scrollToPosition(currentIndex);
            } else if (currentIndex >= (firstVisibleItemPosition + itemCount)) {
                recyclerView.scrollToPosition(currentIndex);
            }
        }
    }
}
