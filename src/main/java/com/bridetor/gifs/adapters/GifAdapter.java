/*
 * Binds GIF thumbnails into the rows of a LoadingAdapter. It loads each GIF's fixed-width
 * rendition with Glide when the device is online and reports taps to an optional listener along
 * with the row position.
 */
package com.bridetor.gifs.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.bridetor.gifs.R;
import com.bridetor.listeners.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.giphy.sdk.core.models.Media;

import shared.core.util.Connectivity;

/**
 * Grid of GIF thumbnails; a tap hands the GIF and its index to the listener.
 */
public class GifAdapter extends LoadingAdapter<Media> {

    private OnItemClickListener<Media> listener;

    public GifAdapter(Activity activity) {
        super(activity, R.layout.gifs_row_gif);
    }

    public void setOnItemClickListener(OnItemClickListener<Media> listener) {
        this.listener = listener;
    }

    @Override
    public void bind(View view, Media item, int position) {
        ImageView imageView = view.findViewById(R.id.imageView);
        // While offline, no load is started for this row.
        if (!Connectivity.isOffline(activity)) {
            // asGif makes Glide decode the URL as an animated GIF.
            Glide.with(activity).asGif().load(item.getImages().getFixedWidth().getGifUrl()).into(imageView);
        }
        view.setOnClickListener(v -> {
            // Taps are ignored until a listener is set.
            if (listener != null) {
                listener.onItemClick(item, position);
            }
        });
    }
}
