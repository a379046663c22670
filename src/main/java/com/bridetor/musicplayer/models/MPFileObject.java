/*
 * A Parcelable pair of a name and a path, with getters and setters.
 */
package com.bridetor.musicplayer.models;

import android.os.Parcel;
import android.os.Parcelable;

public class MPFileObject implements Parcelable {

    private String name;
    private String path;

    public MPFileObject() {
    }

    /**
     * Reads back in the same order writeToParcel writes, name then path; changing one order
     * without the other swaps the two values.
     */
    protected MPFileObject(Parcel in) {
        name = in.readString();
        path = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MPFileObject> CREATOR = new Creator<MPFileObject>() {
        @Override
        public MPFileObject createFromParcel(Parcel in) {
            return new MPFileObject(in);
        }

        @Override
        public MPFileObject[] newArray(int size) {
            return new MPFileObject[size];
        }
    };

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
}
