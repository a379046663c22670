package com.bridetor.musicplayer.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import com.bridetor.musicplayer.data.TrackRepository;
import com.bridetor.musicplayer.models.MPGenre;
import com.bridetor.musicplayer.models.MPPlaylist;
import com.bridetor.musicplayer.models.MPTrack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's music from MediaStore. Albums and artists are listed as one representative
 * MPTrack each (title = album name for albums, artist = artist name for artists).
 */
public class MusicLibrary {

    private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

    private static final String[] TRACK_COLUMNS = {
            MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ARTIST_ID,
            MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DISPLAY_NAME};

    /** Asks the media scanner to look at the shared storage again. */
    public static void scan(Context context) {
        MediaScannerConnection.scanFile(context.getApplicationContext(),
                new String[]{Environment.getExternalStorageDirectory().getAbsolutePath()}, null, null);
    }

    /** Music tracks whose title, artist or album contains the query, sorted by title. */
    public static List<MPTrack> getTracks(Context context, String query) {
        List<MPTrack> result = new ArrayList<>();
        for (MPTrack track : queryTracks(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Audio.Media._ID, MediaStore.Audio.Media.IS_MUSIC + " != 0")) {
            if (TrackRepository.matches(query, track.getTitle(), track.getArtist(), track.getAlbum())) {
                result.add(track);
            }
        }
        return result;
    }

    public static List<MPTrack> getAlbums(Context context, String query) {
        Map<Long, MPTrack> albums = new LinkedHashMap<>();
        for (MPTrack track : getTracks(context, null)) {
            if (!albums.containsKey(track.getAlbumId()) && TrackRepository.matches(query, track.getAlbum(), track.getArtist())) {
                MPTrack album = copy(track);
                album.setTitle(track.getAlbum());
                albums.put(track.getAlbumId(), album);
            }
        }
        return sortByTitle(new ArrayList<>(albums.values()));
    }

    public static List<MPTrack> getArtists(Context context, String query) {
        Map<Long, MPTrack> artists = new LinkedHashMap<>();
        for (MPTrack track : getTracks(context, null)) {
            if (!artists.containsKey(track.getArtistId()) && TrackRepository.matches(query, track.getArtist())) {
                MPTrack artist = copy(track);
                artist.setTitle(track.getArtist());
                artists.put(track.getArtistId(), artist);
            }
        }
        return sortByTitle(new ArrayList<>(artists.values()));
    }

    public static List<MPTrack> getAlbumTracks(Context context, long albumId) {
        List<MPTrack> result = new ArrayList<>();
        for (MPTrack track : getTracks(context, null)) {
            if (track.getAlbumId() == albumId) {
                result.add(track);
            }
        }
        return result;
    }

    public static List<MPTrack> getArtistTracks(Context context, long artistId) {
        List<MPTrack> result = new ArrayList<>();
        for (MPTrack track : getTracks(context, null)) {
            if (track.getArtistId() == artistId) {
                result.add(track);
            }
        }
        return result;
    }

    public static List<MPGenre> getGenres(Context context, String query) {
        List<MPGenre> genres = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Genres._ID, MediaStore.Audio.Genres.NAME}, null, null,
                MediaStore.Audio.Genres.NAME);
        if (cursor == null) {
            return genres;
        }
        try {
            while (cursor.moveToNext()) {
                String name = cursor.getString(1);
                if (!TextUtils.isEmpty(name) && TrackRepository.matches(query, name)) {
                    MPGenre genre = new MPGenre();
                    genre.setId(cursor.getLong(0));
                    genre.setName(name);
                    genres.add(genre);
                }
            }
        } finally {
            cursor.close();
        }
        return genres;
    }

    public static List<MPTrack> getGenreTracks(Context context, long genreId) {
        return queryTracks(context, MediaStore.Audio.Genres.Members.getContentUri("external", genreId),
                MediaStore.Audio.Genres.Members.AUDIO_ID, null);
    }

    /** The playlist's stored track ids, in order, resolved against MediaStore. */
    public static List<MPTrack> getPlaylistTracks(Context context, long playlistId) {
        List<MPTrack> result = new ArrayList<>();
        Map<Long, MPTrack> tracks = new HashMap<>();
        for (MPTrack track : getTracks(context, null)) {
            tracks.put(track.getId(), track);
        }
        for (MPPlaylist playlist : TrackRepository.loadPlaylists(context)) {
            if (playlist.getId() == playlistId) {
                for (Long trackId : playlist.getTrackIds()) {
                    if (tracks.containsKey(trackId)) {
                        result.add(tracks.get(trackId));
                    }
                }
            }
        }
        return result;
    }

    public static MPTrack getTrackByFileName(Context context, String fileName) {
        for (MPTrack track : getTracks(context, null)) {
            if (TextUtils.equals(fileName, track.getFileName())) {
                return track;
            }
        }
        return null;
    }

    public static Uri getAlbumArtUri(Context context, long albumId) {
        return ContentUris.withAppendedId(ALBUM_ART_URI, albumId);
    }

    /** The album art of the genre's first track, or null for an empty genre. */
    public static Uri getGenreArtUri(Context context, long genreId) {
        List<MPTrack> tracks = getGenreTracks(context, genreId);
        return tracks.isEmpty() ? null : getAlbumArtUri(context, tracks.get(0).getAlbumId());
    }

    /**
     * A track for a single file the user picked (a document or media uri), or null when the uri
     * can't be read. Title, artist and duration are taken when the provider has them.
     */
    public static MPTrack readTrack(Context context, Uri uri) {
        Cursor cursor;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
        } catch (RuntimeException e) {
            return null;
        }
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            MPTrack track = new MPTrack();
            track.setPath(uri.toString());
            track.setFileName(getString(cursor, OpenableColumns.DISPLAY_NAME));
            String title = getString(cursor, MediaStore.Audio.Media.TITLE);
            track.setTitle(TextUtils.isEmpty(title) ? track.getFileName() : title);
            track.setArtist(getString(cursor, MediaStore.Audio.Media.ARTIST));
            int duration = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
            if (duration >= 0) {
                track.setDuration(cursor.getLong(duration));
            }
            return track;
        } finally {
            cursor.close();
        }
    }

    private static List<MPTrack> queryTracks(Context context, Uri uri, String idColumn, String selection) {
        List<MPTrack> tracks = new ArrayList<>();
        String[] columns = TRACK_COLUMNS.clone();
        columns[0] = idColumn;
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(uri, columns, selection, null, MediaStore.Audio.Media.TITLE);
        if (cursor == null) {
            return tracks;
        }
        try {
            while (cursor.moveToNext()) {
                MPTrack track = new MPTrack();
                track.setId(cursor.getLong(0));
                track.setTitle(cursor.getString(1));
                track.setArtist(cursor.getString(2));
                track.setAlbum(cursor.getString(3));
                track.setAlbumId(cursor.getLong(4));
                track.setArtistId(cursor.getLong(5));
                track.setDuration(cursor.getLong(6));
                track.setFileName(cursor.getString(7));
                track.setPath(ContentUris.withAppendedId(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, track.getId()).toString());
                tracks.add(track);
            }
        } finally {
            cursor.close();
        }
        return tracks;
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index >= 0 ? cursor.getString(index) : null;
    }

    private static MPTrack copy(MPTrack track) {
        MPTrack copy = new MPTrack();
        copy.setId(track.getId());
        copy.setTitle(track.getTitle());
        copy.setArtist(track.getArtist());
        copy.setAlbum(track.getAlbum());
        copy.setAlbumId(track.getAlbumId());
        copy.setArtistId(track.getArtistId());
        copy.setPath(track.getPath());
        return copy;
    }

    private static List<MPTrack> sortByTitle(List<MPTrack> tracks) {
        tracks.sort((a, b) -> String.valueOf(a.getTitle()).compareToIgnoreCase(String.valueOf(b.getTitle())));
        return tracks;
    }
}
