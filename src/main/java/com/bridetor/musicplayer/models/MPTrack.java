/*
 * Holds one track's library data and carries it across Android Parcel boundaries such as Intents,
 * Bundles and binder calls. writeToParcel writes the nine fields in a fixed order, and the Parcel
 * constructor reads them back in that same order. The static CREATOR is what Android uses to
 * rebuild single instances and arrays. The getters and setters are plain accessors with no checks,
 * so any string may be null and any number 0.
 */
package com.bridetor.musicplayer.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One audio track. Album and artist rows of the library are MPTracks too, carrying albumId and
 * artistId. path holds the content uri (or file path) the player opens.
 */
public class MPTrack implements Parcelable {

    private long id;
    private String title;
    private String artist;
    private String album;
    private long albumId;
    private long artistId;
    private long duration;
    private String path;
    private String fileName;

    public MPTrack() {
    }

    /**
     * Must read the fields in exactly the order writeToParcel writes them. The Parcel carries no
     * field names, so swapping two reads of the same type silently mixes values, and mixing a long
     * with a string misaligns every later field.
     */
    protected MPTrack(Parcel in) {
        id = in.readLong();
        title = in.readString();
        artist = in.readString();
        album = in.readString();
        albumId = in.readLong();
        artistId = in.readLong();
        duration = in.readLong();
        path = in.readString();
        fileName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(artist);
        dest.writeString(album);
        dest.writeLong(albumId);
        dest.writeLong(artistId);
        dest.writeLong(duration);
        dest.writeString(path);
        dest.writeString(fileName);
    }

    @Override
    public int describeContents() {
        // 0 says the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android looks up this public static field by name when unparcelling. newArray lets it build
     * typed MPTrack[] arrays for parcelled lists.
     */
    public static final Creator<MPTrack> CREATOR = new Creator<MPTrack>() {
        @Override
        public MPTrack createFromParcel(Parcel in) {
            return new MPTrack(in);
        }

        @Override
        public MPTrack[] newArray(int size) {
            return new MPTrack[size];
        }
    };

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getArtist() { return artist; }
    public void setArtist(String artist) { this.artist = artist; }
    public String getAlbum() { return album; }
    public void setAlbum(String album) { this.album = album; }
    public long getAlbumId() { return albumId; }
    public void setAlbumId(long albumId) { this.albumId = albumId; }
    public long getArtistId() { return artistId; }
    public void setArtistId(long artistId) { this.artistId = artistId; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
}
