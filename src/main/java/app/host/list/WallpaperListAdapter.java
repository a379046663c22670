/*
 * Shows LiveWallpaper items two per row in a RecyclerView. getItemCount turns the item count into
 * a row count, and getRowItems picks the pair for a row. bindLeft and bindRight then fill each
 * half, either loading the image with Glide or clearing the slot. Binding the last row calls the
 * NearEndListener so the caller can fetch more, which it adds through appendWallpapers. Clicks on
 * either image go to the ItemClickListener with the row position.
 */
package app.host.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import com.bridetor.livewallpaper.R;
import com.bridetor.livewallpaper.models.LiveWallpaper;

import shared.core.util.Connectivity;
import app.listener.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class WallpaperListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final NearEndListener nearEndListener;
    public final ItemClickListener clickHandler;
    /**
     * The constructor stores this reference as given, so appendWallpapers adds to the same list,
     * and every row is read from it by index.
     */
    public final List<LiveWallpaper> wallpapers;
    public final Context context;

    public WallpaperListAdapter(Context context, List<LiveWallpaper> wallpapers, boolean adConfigEnabled, int listSize, ItemClickListener clickHandler, NearEndListener nearEndListener) {
        this.context = context;
        this.wallpapers = wallpapers;
        this.clickHandler = clickHandler;
        this.nearEndListener = nearEndListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the one layout, so a single view type is enough.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_live_wallpaper_video, parent, false);
        return new WallpaperRowHolder(view);
    }

    /**
     * size is the row count before adding. A half-filled last row gets its right item and the
     * rest are new rows: 7 items plus 5 change row 3 and insert rows 4 and 5.
     */
    public void appendWallpapers(List<LiveWallpaper> items) {
        // Read before addAll, because afterwards the count already includes the new items and the
        // insert range would come out wrong.
        int size = getItemCount();
        boolean halfRow = wallpapers.size() % 2 != 0;

        wallpapers.addAll(items);
        if (halfRow) notifyItemChanged(size - 1);
        notifyItemRangeInserted(size, getItemCount() - size);
    }

    // Each row holds up to two wallpapers.
    public List<LiveWallpaper> getRowItems(int position) {
        List<LiveWallpaper> wallpaperList = new ArrayList<>();
        // Row p holds items 2p and 2p+1, so row 3 holds items 6 and 7. When the right item is
        // missing, the result is a one-element list.
        int leftIndex = position * 2;
        int rightIndex = leftIndex + 1;

        if (leftIndex < wallpapers.size()) {
            wallpaperList.add(wallpapers.get(leftIndex));
        }

        if (rightIndex < wallpapers.size()) {
            wallpaperList.add(wallpapers.get(rightIndex));
        }

        return wallpaperList;
    }

    public final void bindLeft(RecyclerView.ViewHolder holder, List<LiveWallpaper> wallpaperList) {

        ImageView imageView = ((WallpaperRowHolder) holder).leftImage;
        TextView textView = ((WallpaperRowHolder) holder).leftText;

        // Every branch sets both the image and the text, because a recycled holder would otherwise
        // keep the picture and name of the row it showed before.
        if (wallpaperList.size() >= 1) {
            LiveWallpaper wallpaper = wallpaperList.get(0);
            if (wallpaper != null) {

                // The image loads only when the URL is non-empty and the device is online.
                // Otherwise the slot is cleared and only the name is shown.
                if (!TextUtils.isEmpty(wallpaper.getImageUrl()) && !Connectivity.isOffline(context)) {
                    // The placeholder shows until Glide finishes. DiskCacheStrategy.ALL keeps both
                    // the fetched and the transformed image on disk, and dontAnimate skips any
                    // transition.
                    RequestOptions options = new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.adm_lw_placeholder)
                            .centerCrop()
                            .dontAnimate();
                    Glide.with(context)
                            .load(wallpaper.getImageUrl())
                            .apply(options)
                            .into(imageView);
                } else {
                    imageView.setImageResource(0);
                }
                textView.setText(wallpaper.getName());
            } else {
                imageView.setImageResource(0);
                textView.setText("");
            }
        } else {
            imageView.setImageResource(0);
            textView.setText("");
        }
    }

    public final void bindRight(RecyclerView.ViewHolder holder, List<LiveWallpaper> wallpaperList) {

        ImageView imageView = ((WallpaperRowHolder) holder).rightImage;
        TextView textView = ((WallpaperRowHolder) holder).rightText;

        // Same steps as bindLeft, but for the second item, which exists only when the row has two.
        if (wallpaperList.size() >= 2) {
            LiveWallpaper wallpaper = wallpaperList.get(1);
            if (wallpaper != null) {

                if (!TextUtils.isEmpty(wallpaper.getImageUrl()) && !Connectivity.isOffline(context)) {
                    RequestOptions options = new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.adm_lw_placeholder)
                            .centerCrop()
                            .dontAnimate();
                    Glide.with(context)
                            .load(wallpaper.getImageUrl())
                            .apply(options)
                            .into(imageView);
                } else {
                    imageView.setImageResource(0);
                }
                textView.setText(wallpaper.getName());
            } else {
                imageView.setImageResource(0);
                textView.setText("");
            }
        } else {
            imageView.setImageResource(0);
            textView.setText("");
        }
    }

    @Override
    public int getItemCount() {
        // Rows are the item count halved and rounded up: 7 items give 3 + 1 = 4 rows, 6 items give
        // 3, and 1 or 2 items give a single row.
        int size = wallpapers.size();
        if (size == 0) return 0;
        else if (size <= 2) return 1;
        else return ((size % 2) != 0) ? (size / 2 + 1) : (size / 2);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        List<LiveWallpaper> wallpaperList = getRowItems(position);
        bindLeft(holder, wallpaperList);
        bindRight(holder, wallpaperList);

        // This is true only for the last row, so the listener fires again each time that row is
        // rebound, for example after scrolling back. The listener has to cope with repeated calls.
        if (position + 1 >= getItemCount()) {
            nearEndListener.onNearEnd();
        }
    }

    public class WallpaperRowHolder extends RecyclerView.ViewHolder {

        public final ImageView leftImage;
        public final TextView leftText;
        public final ImageView rightImage;
        public final TextView rightText;

        public WallpaperRowHolder(View itemView) {
            super(itemView);
            leftImage = itemView.findViewById(R.id.livImage_1);
            leftText = itemView.findViewById(R.id.livText_1);
            rightImage = itemView.findViewById(R.id.livImage_2);
            rightText = itemView.findViewById(R.id.livText_2);
            // One listener serves both images. The handler gets the clicked view and the value of
            // getAdapterPosition(), so the view is what tells the sides apart.
            View.OnClickListener listener = (view) -> {
                onItemClicked(view);
            };
            leftImage.setOnClickListener(listener);
            rightImage.setOnClickListener(listener);
        }

        private void onItemClicked(View view) {
            // The position is a row index, not a wallpaper index: the left image is item 2 ×
            // position and the right image is item 2 × position + 1. The value is
            // RecyclerView.NO_POSITION when the holder has no current adapter position.
            clickHandler.onItemClick(view, getAdapterPosition());
        }
    }
}
