/*
 * Lists fifteen bundled wallpaper images as rows and reports the one picked. buildWallpapers fills
 * a static list of asset URIs once, and the base adapter receives that list. Each holder loads its
 * URI with Glide, and a row click passes that URI to WallpaperListener.
 */
package app.setup.picker;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import com.bridetor.lededge.R;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseHolder;

import java.util.ArrayList;
import java.util.List;

public class WallpaperAdapter extends BaseRecyclerAdapter<Uri, WallpaperAdapter.WallpaperHolder> {

    /**
     * Shared by every instance; an item's index in this list is its row position.
     */
    public static final List<Uri> wallpapers = buildWallpapers();
    public final WallpaperListener listener;


    public WallpaperAdapter(Activity activity, WallpaperListener listener) {
        super(activity, R.layout.adm_le_row_wp_image_list, wallpapers);
        this.listener = listener;
    }

    @Override
    public WallpaperHolder createHolder(View item) {
        return new WallpaperHolder(item);
    }

    public static List<Uri> buildWallpapers() {
        // The capacity of 15 matches the number of entries added below.
        List<Uri> list = new ArrayList<>(15);

        list.add(Uri.parse("file:///android_asset/adm_le_wallpapers/01_barcelonaSpain.jpg"));
        list.add(Uri.parse("file:///android_asset/adm_le_wallpapers/02_abstractCircles.jpg"));
        list.add(Uri.parse("file:///android_asset/adm_le_wallpapers/03_eiffelTower.jpg"));
        list.add(Uri.parse("file:///android_asset/adm_le_wallpapers/04_abstractLines.jpg"));
        list.add(Uri.parse("file:///android_asset/adm_le_wallpapers/05_kyotoAutumn.jpg"));
        list.add(Uri.parse("file:///android_asset/adm_le_wallpapers/06_TriangleAbstract.jpg"));
        list.add(Uri.parse("file:///android_asset/adm_le_wallpapers/07_amsterdamSpring.jpg"));
        list.add(Uri.parse("file:///android_asset/adm_le_wallpapers/08_abstractDream.jpg"));
        list.add(Uri.parse("file:///android_asset/adm_le_wallpapers/09_miamiFlorida.jpg"));
        list.add(Uri.parse("file:///android_asset/adm_le_wallpapers/10_AbstractLines.jpg"));
        list.add(Uri.parse("file:///android_asset/adm_le_wallpapers/11_CzechRepublicSunset.jpg"));
        list.add(Uri.parse("file:///android_asset/adm_le_wallpapers/12_heartsBokeh.jpg"));
        list.add(Uri.parse("file:///android_asset/adm_le_wallpapers/13_cappadociaBalloons.jpg"));
        list.add(Uri.parse("file:///android_asset/adm_le_wallpapers/14_abstractShapes.jpg"));
        list.add(Uri.parse("file:///android_asset/adm_le_wallpapers/15_madridSpainCityscape.jpg"));
        return list;
    }

    public static interface WallpaperListener {
        public void onWallpaperSelected(Uri image);
    }

    public class WallpaperHolder extends BaseHolder<Uri> {

        public final ImageView imageView;

        public WallpaperHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.ivWpImage);
        }

        @Override
        public void bind(Activity activity, Uri item, int position) {
            // Glide.with(activity) ties the load to the activity's lifecycle. into(imageView)
            // replaces any earlier request on that view, so a recycled row stops loading its
            // previous image.
            Glide.with(activity).load(item).into(imageView);
            // The listener is set on the whole row and captures this bind's URI, so rebinding a
            // recycled holder swaps in the new URI.
            itemView.setOnClickListener((view) -> {
                onItemClicked(item, view);
            });
        }

        private void onItemClicked(Uri item, View view) {
            // listener comes from the adapter and is used without a null check, so the adapter
            // must be given one.
            listener.onWallpaperSelected(item);
        }
    }
}
