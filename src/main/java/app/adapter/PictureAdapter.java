/*
 * Feeds a RecyclerView with one thumbnail cell per Song, loading each image with Glide and showing
 * a selected or unselected marker from the song's selection flag. onCreateViewHolder inflates
 * list_picture into a PictureViewHolder, and onBindViewHolder fills that holder for a position.
 * Each cell passes its click to the shared listener along with the adapter position. The list
 * reference is shared state: the constructor keeps the caller's list, setPictures swaps in a copy,
 * and replacePicture edits whichever list is current in place.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import shared.core.util.Connectivity;
import app.model.Song;
import app.ui.listener.OnItemClickListener;

import com.bridetor.motioncamera.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class PictureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public List<Song> pictures;
    public final OnItemClickListener listener;

    /**
     * Keeps the given list itself, so outside changes to it show up here without any notify call.
     */
    public PictureAdapter(Context context, List<Song> pictures, OnItemClickListener listener) {
        this.context = context;
        this.pictures = pictures;
        this.listener = listener;
    }

    public Song getPicture(int position) {
        return pictures.get(position);
    }

    public List<Song> getPictures() {
        return pictures;
    }

    /**
     * Copies the list, so later edits to the argument do not reach the adapter; the full refresh
     * rebinds every visible cell.
     */
    public void setPictures(List<Song> pictures) {
        this.pictures = new ArrayList<>(pictures);
        notifyDataSetChanged();
    }

    /**
     * Position must lie within the current list; only that one cell is rebound.
     */
    public void replacePicture(int position, Song song) {
        this.pictures.set(position, song);
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return pictures.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Song song = getPicture(position);
        // A null entry returns before binding, so the recycled cell keeps whatever image and
        // marker it showed before.
        if (song == null) {
            return;
        }


        // The cast holds because onCreateViewHolder only ever creates PictureViewHolder instances.
        final ImageView imageView = ((PictureViewHolder) holder).imageView;
        final ImageView selectedView = ((PictureViewHolder) holder).selectedView;

        {
            // Skips the image request when Connectivity.isDestroyed returns true for the adapter's
            // context, leaving the previous image in the view.
            if (!Connectivity.isDestroyed(this.context)) {
                RequestOptions options = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .dontAnimate();

                // The song's title is the model Glide loads; DiskCacheStrategy.ALL caches both the
                // original and the transformed result on disk.
                Glide.with(this.context)
                        .load(song.getTitle())
                        .apply(options)
                        .into(imageView);

            }
        }

        if (song.isSelected()) {
            selectedView.setImageResource(R.drawable.adm_mc_select_active);
        } else {
            selectedView.setImageResource(R.drawable.adm_mc_select_passive);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PictureViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_picture, parent, false));
    }

    /**
     * Every row reports the same type, so all holders are interchangeable for recycling.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public class PictureViewHolder extends RecyclerView.ViewHolder {

        public final ImageView imageView;
        public final ImageView selectedView;

        public PictureViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.imageView);
            selectedView = itemView.findViewById(R.id.imageSelected);

            itemView.setOnClickListener(this::onPictureClick);
        }

        /**
         * getAdapterPosition can be RecyclerView.NO_POSITION while the item is being removed or
         * before layout, and that value is passed on unchanged.
         */
        private void onPictureClick(View view) {
            listener.onItemClick(view, getAdapterPosition());
        }
    }

}
