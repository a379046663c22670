/*
 * A Parcelable playlist. Its id and name go into the parcel directly, while the boxed Long list is
 * flattened to a long array and rebuilt into the list on read.
 */
package com.bridetor.musicplayer.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A playlist of the app's own store: a name and the MediaStore ids of its tracks, in order.
 */
public class MPPlaylist implements Parcelable {

    private long id;
    private String name;
    /**
     * Starts empty so the parcel constructor can add to it. getTrackIds returns this live list and
     * setTrackIds replaces it, so callers' changes alter the playlist.
     */
    private List<Long> trackIds = new ArrayList<>();

    public MPPlaylist() {
    }

    protected MPPlaylist(Parcel in) {
        id = in.readLong();
        name = in.readString();
        // createLongArray reads the array writeLongArray stored, and each value is boxed back into
        // the list in the same order.
        long[] ids = in.createLongArray();
        for (long trackId : ids) {
            trackIds.add(trackId);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        long[] ids = new long[trackIds.size()];
        for (int i = 0; i < ids.length; i++) {
            // Unboxing requires that the list holds no null ids.
            ids[i] = trackIds.get(i);
        }
        dest.writeLongArray(ids);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MPPlaylist> CREATOR = new Creator<MPPlaylist>() {
        @Override
        public MPPlaylist createFromParcel(Parcel in) {
            return new MPPlaylist(in);
        }

        @Override
        public MPPlaylist[] newArray(int size) {
            return new MPPlaylist[size];
        }
    };

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public List<Long> getTrackIds() { return trackIds; }
    public void setTrackIds(List<Long> trackIds) { this.trackIds = trackIds; }
}
