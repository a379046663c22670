/*
 * Shows a three-column grid of app shortcuts for one category that a subclass chooses.
 * onCreateView asks the subclass for its title and entries, passes the entries through a
 * DistinctFilter keyed on package name, and hands the result to a ShortcutAdapter. The view, list
 * and adapter are kept in public fields after each view creation.
 */
package com.selvaren.smartkitapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvaren.smartkitapp.R;

import app.catalog.AppCatalog;
import app.catalog.AppEntry;
import lib.kit.app.filter.DistinctFilter;
import app.ui.shortcuts.ShortcutAdapter;

import java.util.ArrayList;

public abstract class HostFragment extends Fragment {

    public RecyclerView recyclerView;
    public ArrayList<AppEntry> items;
    public ShortcutAdapter adapter;

    public HostFragment() {
        new AppCatalog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View fragmentView = inflater.inflate(R.layout.fragment_host_datas, container, false);

        recyclerView = fragmentView.findViewById(R.id.liste);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));

        items = createItems();

        // The toolbar belongs to the host activity, not to the inflated layout, so the host must
        // contain R.id.toolbar or setTitle fails with a NullPointerException.
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(getTitle());

        DistinctFilter<AppEntry> distinctPackageNames = new DistinctFilter<AppEntry>() {
            @Override
            public String getKey(AppEntry value) { return value.getPackageName(); }
        };
        // The field items keeps the unfiltered list; only the list that filter returns reaches the
        // adapter.
        ArrayList<AppEntry> distincts = distinctPackageNames.filter(getActivity(), items);

        adapter = new ShortcutAdapter(getActivity());
        adapter.setItems(distincts);
        recyclerView.setAdapter(adapter);

        return fragmentView;
    }

    /**
     * Called from onCreateView while the fragment is attached, so subclasses can use getString
     * here.
     */
    public abstract String getTitle();

    public abstract ArrayList<AppEntry> createItems();

}
