/*
 * Shows the genres that match searchQuery and sends taps and menu actions to the host activity.
 * The query travels through the arguments set by newInstance, is read in onCreate and can be
 * swapped by onContentChanged. Each new view or query triggers loadGenresAsync, which fetches
 * MPGenre rows from MusicLibrary off the main thread and posts the clear and refill to the UI
 * thread. Tapping a row opens the genre through MPMainActivity. The options area opens a menu
 * whose actions play the genre, queue it or add it to a playlist through the host.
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
import com.bridetor.musicplayer.listeners.ContentListener;
import com.bridetor.musicplayer.models.MPGenre;
import com.bridetor.musicplayer.utils.MusicLibrary;

import shared.core.music.adapters.GenresAdapter;
import shared.core.util.Connectivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists genres for searchQuery. The casts below require the host to be an MPMainActivity,
 * an MPBaseMusicActivity and an MPBaseActivity, or a ClassCastException is thrown.
 */
public class MPGenresFragment extends Fragment implements ContentListener {
    /**
     * Argument key written by newInstance and read by onCreate.
     */
    private static final String ARG_QUERY = "param1";
    /**
     * Genre search text read by loadGenres on a background thread; onCreate and onContentChanged
     * set it.
     */
    public String searchQuery;
    public OnFragmentInteractionListener listener;
    public GenresAdapter adapter;

    /**
     * The query goes into the arguments Bundle so it is restored with the fragment after the
     * system recreates it.
     */
    public static MPGenresFragment newInstance(String query) {
        MPGenresFragment fragment = new MPGenresFragment();
        Bundle args = new Bundle();
        args.putString(ARG_QUERY, query);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mp_fragment_genres, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.afListViewMusic);
        // Without a context the RecyclerView gets no layout manager and so shows no rows.
        if (getContext() != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        }

        // The GenresAdapter starts with an empty list and sends each tap inside a row back to
        // onItemClicked.
        adapter = new GenresAdapter(getContext(), new ArrayList<MPGenre>(), (tappedView, position) -> onItemClicked(tappedView, position));
        recyclerView.setAdapter(adapter);
        return view;
    }

    private void clearAdapter() {
        adapter.clear();
    }

    private void showGenres(List<MPGenre> list) {
        // A null or empty result adds no rows, and the adapter stays empty after the clear posted
        // earlier.
        if (list != null && list.size() > 0) {
            adapter.addAll(list);
        }
    }

    private void onItemClicked(View view, int position) {
        // The genre layouts use their own ids for the image and name areas. Like any unknown id,
        // they open the genre, and only mlOptionLayout shows the menu.
        final int id = view.getId();
        if (id == R.id.mlGenreImageLayout) {
            openItem(position);
        } else if (id == R.id.mlGenreLayout) {
            openItem(position);
        } else if (id == R.id.mlOptionLayout) {
            showItemMenu(position, view);
        } else {
            openItem(position);
        }
    }

    private boolean onPopupMenuItemClick(int position, MPGenre item, MenuItem menuItem) {
        // Open calls the host directly. Play, queue and add-to-playlist go through helpers that
        // skip a null item and check connectivity.
        if (menuItem.getItemId()== R.id.action_open) {
            if (getActivity() != null) ((MPMainActivity) getActivity()).openGenre(item);
        } else if (menuItem.getItemId()==R.id.action_play_all) {
            playAll(item);
        } else if (menuItem.getItemId()==R.id.action_add_all) {
            addAllToQueue(item);
        } else if (menuItem.getItemId()==R.id.action_add_to_playlist) {
            addToPlaylist(item);
        }
        // The menu click is always reported as consumed.
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the marker interface causes a RuntimeException here, when the fragment
        // attaches.
        if (context instanceof MPGenresFragment.OnFragmentInteractionListener) {
            listener = (MPGenresFragment.OnFragmentInteractionListener) context;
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
        // The first load is started after the view and adapter have been created.
        loadGenresAsync();
    }

    public final void loadGenresAsync() {
        // The Runnable form of AsyncTask.execute uses the serial executor, so loads run one at a
        // time, in the order they were queued.
        AsyncTask.execute(this::loadGenres);
    }

    public final void loadGenres() {
        // Taken once, as the fragment may be detached while this runs.
        final Activity activity = getActivity();
        if (activity == null) return;
        // The UI is touched only when Connectivity.isOffline reports false; otherwise the current
        // rows stay. The clear is posted before the query runs and the fill after it, so they
        // reach the main thread in that order.
        if (!Connectivity.isOffline(activity)) {
            activity.runOnUiThread(this::clearAdapter);
        }
        // The genre query runs on the background thread.
        List<MPGenre> list = MusicLibrary.getGenres(activity, searchQuery);
        if (!Connectivity.isOffline(activity)) {
            activity.runOnUiThread(() -> showGenres(list));
        }
    }

    public final void addToPlaylist(MPGenre item) {
        if (item==null) {
            return;
        }
        // The cast needs the host to extend MPBaseActivity, or it throws a ClassCastException.
        if (!Connectivity.isOffline(getActivity())) {
            ((MPBaseActivity) getActivity()).addGenreToPlaylist(item);
        }
    }

    public final void addAllToQueue(MPGenre item) {
        if (item==null) {
            return;
        }
        // Queuing needs the host to be an MPBaseMusicActivity.
        if (!Connectivity.isOffline(getActivity())) {
            ((MPBaseMusicActivity) getActivity()).addAllGenreToQueue(item);
        }
    }

    public final void playAll(MPGenre item) {
        if (item==null) {
            return;
        }
        if (!Connectivity.isOffline(getActivity())) {
            ((MPBaseMusicActivity) getActivity()).playAllGenre(item);
        }
    }

    public final void openItem(int position) {
        // Negative positions, such as RecyclerView's NO_POSITION, are ignored.
        if (position < 0) {
            return;
        }

        final MPGenre item = adapter.getItem(position);
        if (item == null) return;

        if (this.getActivity()!=null) {
            ((MPMainActivity)this.getActivity()).openGenre(item);
        }
    }

    public final void showItemMenu(int position, View view) {
        if (position < 0) {
            return;
        }

        final MPGenre item = adapter.getItem(position);
        if (item == null) return;

        PopupMenu popup = new PopupMenu(getContext(), view);
        // Genres reuse the album menu resource.
        popup.inflate(R.menu.mp_album_menu);

        // The position and item are captured when the menu opens.
        popup.setOnMenuItemClickListener(menuItem -> onPopupMenuItemClick(position, item, menuItem));
        popup.show();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onContentChanged(String query) {
        // The new query is set before the reload is queued, so the load uses it.
        searchQuery = query;
        loadGenresAsync();
    }

    public interface OnFragmentInteractionListener {}
}
