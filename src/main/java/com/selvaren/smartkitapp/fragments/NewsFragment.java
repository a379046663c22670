/*
 * Gives HostFragment the news entries from AppCatalog.getNewsApps() and the R.string.label_News
 * title it puts on the activity toolbar.
 */
package com.selvaren.smartkitapp.fragments;

import com.selvaren.smartkitapp.R;

import app.catalog.AppCatalog;
import app.catalog.AppEntry;

import java.util.ArrayList;

public class NewsFragment extends HostFragment {
    @Override
    public String getTitle() { return getString(R.string.label_News); }

    @Override
    public ArrayList<AppEntry> createItems() { return AppCatalog.getNewsApps(); }
}
