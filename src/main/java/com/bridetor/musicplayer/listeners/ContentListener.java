package com.bridetor.musicplayer.listeners;

/**
 * A library page that reloads its list for a search query.
 */
public interface ContentListener {
    void onContentChanged(String query);
}
