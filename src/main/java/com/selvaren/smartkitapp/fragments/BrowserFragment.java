/*
 * Supplies HostFragment with the browser list: the toolbar title comes from R.string.label_Browser
 * and the entries from AppCatalog.getBrowserApps().
 */
package com.selvaren.smartkitapp.fragments;

import com.selvaren.smartkitapp.R;

import app.catalog.AppCatalog;
import app.catalog.AppEntry;

import java.util.ArrayList;

public class BrowserFragment extends HostFragment {
    @Override
    public String getTitle() { return getString(R.string.label_Browser); }

    @Override
    public ArrayList<AppEntry> createItems() { return AppCatalog.getBrowserApps(); }
}
