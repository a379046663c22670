/*
 * A Parcelable genre id and name; playAllGenre and addAllGenreToQueue use the id to look up the
 * genre's tracks.
 */
package com.bridetor.musicplayer.models;

import android.os.Parcel;
import android.os.Parcelable;

public class MPGenre implements Parcelable {

    private long id;
    private String name;

    public MPGenre() {
    }

    /**
     * The read order, a long then a string, must match writeToParcel exactly.
     */
    protected MPGenre(Parcel in) {
        id = in.readLong();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MPGenre> CREATOR = new Creator<MPGenre>() {
        @Override
        public MPGenre createFromParcel(Parcel in) {
            return new MPGenre(in);
        }

        @Override
        public MPGenre[] newArray(int size) {
            return new MPGenre[size];
        }
    };

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
