/*
 * Keeps media-store rows in an insertion-ordered map and answers the provider calls the
 * text-to-speech screen makes. insert copies the values, gives the row the next id and routes
 * writes on that entry's URI to a per-id file under the cache directory. query walks the rows
 * backwards and filters them. update merges values into a row, and delete drops the row whose id
 * ends the URI. Tests read rows and files directly to check what the app stored.
 */
package com.bridetor.texttospeech;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the device's media store: audio rows in memory, each row's file in the cache dir.
 * Handles the "COLUMN = ?" selections the app uses; returns rows newest first, pending ones not.
 */
public class FakeMediaStore extends ContentProvider {
    /**
     * Insertion order is what query reverses to list the newest rows first.
     */
    public final Map<Long, ContentValues> rows = new LinkedHashMap<>();
    /**
     * Starts at 1, so the first inserted row gets id 1 and its file is media-1.
     */
    public long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    public File fileOf(long id) {
        return new File(getContext().getCacheDir(), "media-" + id);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        String path = row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
        // Ensures the stored path ends in a slash; for example Music/TTS is stored as Music/TTS/.
        if (path != null && !path.endsWith("/")) {
            row.put(MediaStore.MediaColumns.RELATIVE_PATH, path + "/");
        }
        long id = nextId++;
        row.put(MediaStore.MediaColumns._ID, id);
        rows.put(id, row);
        Uri entry = ContentUris.withAppendedId(uri, id);
        // the entry's stream goes straight to its file (file descriptors can't be closed on this JVM)
        shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(entry, () -> {
            try {
                return new FileOutputStream(fileOf(id));
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        return entry;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        MatrixCursor cursor = new MatrixCursor(projection);
        List<ContentValues> all = new ArrayList<>(rows.values());
        for (int i = all.size() - 1; i >= 0; i--) {
            ContentValues row = all.get(i);
            Integer pending = row.getAsInteger(MediaStore.MediaColumns.IS_PENDING);
            // A row is skipped when IS_PENDING is 1, or when a selection is given and the column
            // named by its first word does not hold args[0] as a string. For example,
            // "_display_name = ?" with {"a.mp3"} keeps only rows named a.mp3. A selection needs
            // non-null args, and the sort argument is ignored.
            if (pending != null && pending == 1
                    || selection != null && !args[0].equals(row.getAsString(selection.split(" ")[0]))) {
                continue;
            }
            Object[] values = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                // Columns the row lacks come out as null.
                values[c] = row.get(projection[c]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Ignores the selection and returns 1 only when a row with that id existed.
        return rows.remove(ContentUris.parseId(uri)) != null ? 1 : 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        ContentValues row = rows.get(ContentUris.parseId(uri));
        if (row == null) {
            return 0;
        }
        // Merges into the row, so an update that sets IS_PENDING to 0 makes a pending row visible
        // to query.
        row.putAll(values);
        return 1;
    }

    @Override
    public String getType(Uri uri) {
        return "audio/mpeg";
    }
}
