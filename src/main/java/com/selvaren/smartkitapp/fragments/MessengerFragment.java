/*
 * Fills HostFragment's grid with AppCatalog.getMessengerApps(), titled by
 * R.string.label_Messenger; HostFragment calls both methods from onCreateView.
 */
package com.selvaren.smartkitapp.fragments;

import com.selvaren.smartkitapp.R;

import app.catalog.AppCatalog;
import app.catalog.AppEntry;

import java.util.ArrayList;

public class MessengerFragment extends HostFragment {
    @Override
    public String getTitle() { return getString(R.string.label_Messenger); }

    @Override
    public ArrayList<AppEntry> createItems() { return AppCatalog.getMessengerApps(); }
}
