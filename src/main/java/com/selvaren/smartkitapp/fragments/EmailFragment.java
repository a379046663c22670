/*
 * Fills HostFragment's grid with AppCatalog.getEmailApps() and sets the toolbar title from
 * R.string.label_Email when the view is created.
 */
package com.selvaren.smartkitapp.fragments;

import com.selvaren.smartkitapp.R;

import app.catalog.AppCatalog;
import app.catalog.AppEntry;

import java.util.ArrayList;

public class EmailFragment extends HostFragment {
    @Override
    public String getTitle() { return getString(R.string.label_Email); }

    @Override
    public ArrayList<AppEntry> createItems() { return AppCatalog.getEmailApps(); }
}
