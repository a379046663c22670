/*
 * Shows MPFileObject items as folder rows. It passes the row layout and three view ids to
 * MPListAdapter along with the items and click listener, and per row sets only the name text.
 */
package com.common.music.adapters;

import android.view.View;
import android.widget.TextView;

import com.bridetor.musicplayer.R;
import com.bridetor.musicplayer.adapters.MPListAdapter;
import com.bridetor.musicplayer.models.MPFileObject;

import java.util.List;

import app.listener.ItemClickListener;

public class FileObjectAdapter extends MPListAdapter<MPFileObject> {

    public FileObjectAdapter(List<MPFileObject> files, ItemClickListener listener) {
        super(files, listener, R.layout.mp_item_folder, R.id.mlFolderImageLayout, R.id.mlFolderLayout,
                R.id.mlOptionLayout);
    }

    @Override
    protected void bind(View row, MPFileObject file, int position) {
        ((TextView) row.findViewById(R.id.mlFolder)).setText(file.getName());
    }
}
