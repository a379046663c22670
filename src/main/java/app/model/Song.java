/*
 * Holds one song's title, file path and selected flag; every field is public, and only the
 * selected flag has a setter.
 */
package app.model;

public class Song {
    public String title;
    public String path;
    public boolean selected;

    public Song(String title, String path, boolean selected) {
        this.title = title;
        this.path = path;
        this.selected = selected;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
