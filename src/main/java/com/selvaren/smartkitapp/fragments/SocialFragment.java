/*
 * Gives HostFragment the social entries from AppCatalog.getSocialApps() and the
 * R.string.label_Social title shown on the activity toolbar.
 */
package com.selvaren.smartkitapp.fragments;

import com.selvaren.smartkitapp.R;

import app.catalog.AppCatalog;
import app.catalog.AppEntry;

import java.util.ArrayList;

public class SocialFragment extends HostFragment {
    @Override
    public String getTitle() { return getString(R.string.label_Social); }

    @Override
    public ArrayList<AppEntry> createItems() { return AppCatalog.getSocialApps(); }
}
