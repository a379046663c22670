/*
 * Callback that WallpaperListAdapter fires whenever its last row is bound.
 */
package app.host.list;

public interface NearEndListener {

    void onNearEnd();
}
