/*
 * Static helpers over one private SharedPreferences file. Scalar settings are single keys with
 * defaults. Presets, playlists, recent tracks and the queue are JSON arrays in string keys, parsed
 * on every read and rewritten whole on every write, with no cache in between. All writes use
 * apply, which updates the in-memory values at once and writes the file in the background.
 */
package com.bridetor.musicplayer.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import shared.modules.music.data.types.ReplayMode;
import com.bridetor.musicplayer.models.MPPlaylist;
import com.bridetor.musicplayer.models.MPPreset;
import com.bridetor.musicplayer.models.MPTrack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The music player's own store (SharedPreferences): settings, equalizer presets, playlists,
 * recent tracks and the saved play queue. Lists are stored as JSON.
 */
public class TrackRepository {

    private static final String PREFS = "mp_track_repository";
    /**
     * addRecentTrack drops the oldest entries once the list grows past this count.
     */
    private static final int MAX_RECENT = 50;

    /**
     * Android returns the same instance for the same file name within the process, so a value
     * stored with apply is seen by the next read.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isFirstLaunch(Context context) {
        // True until setFirstLaunch stores false.
        return prefs(context).getBoolean("first_launch", true);
    }

    public static void setFirstLaunch(Context context, boolean firstLaunch) {
        prefs(context).edit().putBoolean("first_launch", firstLaunch).apply();
    }

    // Equalizer presets

    public static ArrayList<MPPreset> getCustomPresets(Context context) {
        ArrayList<MPPreset> presets = new ArrayList<>();
        // If the stored string is not a JSON array the result is empty; if entry k is malformed,
        // presets 0 to k-1 are returned.
        try {
            JSONArray array = new JSONArray(prefs(context).getString("custom_presets", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                MPPreset preset = new MPPreset();
                preset.setPresetId(object.getInt("id"));
                preset.setName(object.getString("name"));
                List<Short> levels = new ArrayList<>();
                JSONArray levelArray = object.getJSONArray("levels");
                for (int j = 0; j < levelArray.length(); j++) {
                    // Levels are stored as JSON numbers, and saveCustomPresets writes them from
                    // shorts, so the narrowing cast gets back the saved value.
                    levels.add((short) levelArray.getInt(j));
                }
                preset.setBandLevels(levels);
                presets.add(preset);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return presets;
    }

    public static void saveCustomPresets(Context context, ArrayList<MPPreset> presets) {
        JSONArray array = new JSONArray();
        try {
            for (MPPreset preset : presets) {
                JSONObject object = new JSONObject();
                object.put("id", preset.getPresetId());
                object.put("name", preset.getName());
                JSONArray levels = new JSONArray();
                for (Short level : preset.getBandLevels()) {
                    levels.put(level);
                }
                object.put("levels", levels);
                array.put(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On an exception the array built so far is still written, replacing the stored value.
        prefs(context).edit().putString("custom_presets", array.toString()).apply();
    }

    public static String getSelectedPresetName(Context context) {
        // An empty string when no preset name has been stored.
        return prefs(context).getString("selected_preset_name", "");
    }

    public static void setSelectedPresetName(Context context, String name) {
        prefs(context).edit().putString("selected_preset_name", name).apply();
    }

    /** -1 when no built-in preset was chosen. */
    public static int getEqualizerPreset(Context context) {
        return prefs(context).getInt("equalizer_preset", -1);
    }

    public static void setEqualizerPreset(Context context, int presetId) {
        prefs(context).edit().putInt("equalizer_preset", presetId).apply();
    }

    // Bass boost, replay and shuffle

    public static int getBassBoostLevel(Context context) {
        // Default 0; boost starts disabled, as isBassBoostEnabled defaults to false.
        return prefs(context).getInt("bass_boost_level", 0);
    }

    public static void setBassBoostLevel(Context context, int level) {
        prefs(context).edit().putInt("bass_boost_level", level).apply();
    }

    public static boolean isBassBoostEnabled(Context context) {
        return prefs(context).getBoolean("bass_boost_enabled", false);
    }

    public static void setBassBoostEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("bass_boost_enabled", enabled).apply();
    }

    public static ReplayMode getReplayMode(Context context) {
        // Stored as the enum constant name with NO_REPLAY as the default; valueOf throws
        // IllegalArgumentException for a string that names no constant.
        return ReplayMode.valueOf(prefs(context).getString("replay_mode", ReplayMode.NO_REPLAY.name()));
    }

    public static void setReplayMode(Context context, ReplayMode replayMode) {
        prefs(context).edit().putString("replay_mode", replayMode.name()).apply();
    }

    public static boolean isShuffleEnabled(Context context) {
        return prefs(context).getBoolean("shuffle", false);
    }

    public static void setShuffleEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("shuffle", enabled).apply();
    }

    // Playlists

    public static ArrayList<MPPlaylist> loadPlaylists(Context context) {
        ArrayList<MPPlaylist> playlists = new ArrayList<>();
        // As with presets, malformed JSON gives an empty list or the playlists read before the bad
        // entry.
        try {
            JSONArray array = new JSONArray(prefs(context).getString("playlists", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                MPPlaylist playlist = new MPPlaylist();
                playlist.setId(object.getLong("id"));
                playlist.setName(object.getString("name"));
                List<Long> trackIds = new ArrayList<>();
                JSONArray ids = object.getJSONArray("tracks");
                for (int j = 0; j < ids.length(); j++) {
                    trackIds.add(ids.getLong(j));
                }
                playlist.setTrackIds(trackIds);
                playlists.add(playlist);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return playlists;
    }

    public static void savePlaylists(Context context, ArrayList<MPPlaylist> playlists) {
        JSONArray array = new JSONArray();
        try {
            for (MPPlaylist playlist : playlists) {
                JSONObject object = new JSONObject();
                object.put("id", playlist.getId());
                object.put("name", playlist.getName());
                // The Long ids become JSON numbers, which loadPlaylists reads back with getLong.
                object.put("tracks", new JSONArray(playlist.getTrackIds()));
                array.put(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        prefs(context).edit().putString("playlists", array.toString()).apply();
    }

    /** The playlists whose name contains the query (all for an empty query). */
    public static List<MPPlaylist> getPlaylists(Context context, String query) {
        List<MPPlaylist> result = new ArrayList<>();
        for (MPPlaylist playlist : loadPlaylists(context)) {
            if (matches(query, playlist.getName())) {
                result.add(playlist);
            }
        }
        return result;
    }

    /** Creates a playlist holding the given tracks, with an id one above the highest in use. */
    public static MPPlaylist createPlaylist(Context context, String name, List<Long> trackIds) {
        ArrayList<MPPlaylist> playlists = loadPlaylists(context);
        // Example: with stored ids 3 and 7 the new id is 8; with none it is 1. Removing the
        // highest playlist lets its id be handed out again.
        long id = 1;
        for (MPPlaylist playlist : playlists) {
            id = Math.max(id, playlist.getId() + 1);
        }
        MPPlaylist playlist = new MPPlaylist();
        playlist.setId(id);
        playlist.setName(name);
        // The returned playlist holds its own copy of the ids rather than the caller's list.
        playlist.setTrackIds(new ArrayList<>(trackIds));
        playlists.add(playlist);
        savePlaylists(context, playlists);
        return playlist;
    }

    // Recent tracks, oldest first

    public static List<MPTrack> getRecentTracks(Context context, String query) {
        // A track matches when the query is found in its title, artist or album.
        List<MPTrack> result = new ArrayList<>();
        for (MPTrack track : readTracks(prefs(context).getString("recent", "[]"))) {
            if (matches(query, track.getTitle(), track.getArtist(), track.getAlbum())) {
                result.add(track);
            }
        }
        return result;
    }

    public static void addRecentTrack(Context context, MPTrack track) {
        List<MPTrack> tracks = readTracks(prefs(context).getString("recent", "[]"));
        // Any older entry with the same path is removed (two null paths also count as equal), so
        // replaying a track moves it to the end without growing the list.
        for (int i = tracks.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(tracks.get(i).getPath(), track.getPath())) {
                tracks.remove(i);
            }
        }
        tracks.add(track);
        // Trims from the front, the oldest end: adding a new track to 50 entries gives 51, and
        // index 0 is dropped.
        while (tracks.size() > MAX_RECENT) {
            tracks.remove(0);
        }
        prefs(context).edit().putString("recent", writeTracks(tracks)).apply();
    }

    // Play queue

    public static void saveQueue(Context context, List<MPTrack> queue, int index, int position) {
        // All three keys go through one editor, so they are stored together.
        prefs(context).edit().putString("queue", writeTracks(queue))
                .putInt("queue_index", index).putInt("queue_position", position).apply();
    }

    public static List<MPTrack> getQueue(Context context) {
        return readTracks(prefs(context).getString("queue", "[]"));
    }

    public static int getQueueIndex(Context context) {
        // -1 when no queue has been saved; the position defaults to 0.
        return prefs(context).getInt("queue_index", -1);
    }

    public static int getQueuePosition(Context context) {
        return prefs(context).getInt("queue_position", 0);
    }

    public static int getVolumePercent(Context context) {
        // -1 when no volume has been stored.
        return prefs(context).getInt("volume_percent", -1);
    }

    public static void setVolumePercent(Context context, int percent) {
        prefs(context).edit().putInt("volume_percent", percent).apply();
    }

    /** True for an empty query, or when one of the values contains it (any case). */
    public static boolean matches(String query, String... values) {
        if (TextUtils.isEmpty(query)) {
            return true;
        }
        // Both sides are lowercased in the default locale and null values are skipped; for example
        // "beat" matches "The Beatles".
        String lowerQuery = query.toLowerCase(Locale.getDefault());
        for (String value : values) {
            if (value != null && value.toLowerCase(Locale.getDefault()).contains(lowerQuery)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Missing numbers read as 0 and missing text as null, matching writeTracks, which leaves out
     * null fields. A parse error returns the tracks read before it.
     */
    private static List<MPTrack> readTracks(String json) {
        List<MPTrack> tracks = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                MPTrack track = new MPTrack();
                track.setId(object.optLong("id"));
                track.setTitle(object.optString("title", null));
                track.setArtist(object.optString("artist", null));
                track.setAlbum(object.optString("album", null));
                track.setAlbumId(object.optLong("albumId"));
                track.setArtistId(object.optLong("artistId"));
                track.setDuration(object.optLong("duration"));
                track.setPath(object.optString("path", null));
                track.setFileName(object.optString("fileName", null));
                tracks.add(track);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tracks;
    }

    /**
     * putOpt leaves out null text fields, so readTracks reads them back as null rather than the
     * text "null".
     */
    private static String writeTracks(List<MPTrack> tracks) {
        JSONArray array = new JSONArray();
        try {
            for (MPTrack track : tracks) {
                JSONObject object = new JSONObject();
                object.put("id", track.getId());
                object.putOpt("title", track.getTitle());
                object.putOpt("artist", track.getArtist());
                object.putOpt("album", track.getAlbum());
                object.put("albumId", track.getAlbumId());
                object.put("artistId", track.getArtistId());
                object.put("duration", track.getDuration());
                object.putOpt("path", track.getPath());
                object.putOpt("fileName", track.getFileName());
                array.put(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array.toString();
    }
}
