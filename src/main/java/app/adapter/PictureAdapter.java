package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.Connectivity;
import app.model.Song;
import app.ui.listener.OnItemClickListener;

import com.bridetor.motioncamera.R;

import g.d.a.n.p.j_2;
import g.d.a.r.h_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows Song items as images with a selection marker and forwards item clicks to the listener.
 */
public class PictureAdapter extends RecyclerView.g_2<RecyclerView.b0> {
    public final Context context;
    public List<Song> pictures;
    public final OnItemClickListener listener;

    /**
     * The list is kept by reference here. Until setPictures runs, changes made by the caller show
     * up in the adapter.
     */
    public PictureAdapter(Context context, List<Song> pictures, OnItemClickListener listener) {
        this.context = context;
        this.pictures = pictures;
        this.listener = listener;
    }

    /**
     * A position outside the list throws IndexOutOfBoundsException.
     */
    public Song getPicture(int position) {
        return pictures.get(position);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Song> getPictures() {
        return pictures;
    }

    /**
     * Copies the list, so later changes to the caller's list do not reach the adapter.
     */
    public void setPictures(List<Song> pictures) {
        this.pictures = new ArrayList<>(pictures);
        l();
    }

    /**
     * Overwrites the entry in place. The position must already exist in the list.
     */
    public void replacePicture(int position, Song song) {
        this.pictures.set(position, song);
        m(position);
    }

    @Override
    public int g() {
        return pictures.size();
    }

    @Override
    public void v(RecyclerView.b0 holder, int position) {
        Song song = getPicture(position);
        // A null entry leaves the view exactly as it was recycled, including its old image and
        // marker.
        if (song == null) {
            return;
        }


        final ImageView imageView = ((PictureViewHolder) holder).imageView;
        final ImageView selectedView = ((PictureViewHolder) holder).selectedView;

        {
            // Image loading is skipped when Connectivity.isDestroyed reports true for the context.
            // The selection marker below is still updated.
            if (!Connectivity.isDestroyed(this.context)) {
                h_2 options = new h_2()
                        .g(j_2.a_4)
                        .c()
                        .h();

                g.d.a.b.u(this.context)
                        .u(song.getTitle())
                        .a(options)
                        .w0(imageView);

            }
        }

        // Both branches set an image, so a recycled view never keeps the marker of another item.
        if (song.isSelected()) {
            selectedView.setImageResource(R.drawable.adm_mc_select_active);
        } else {
            selectedView.setImageResource(R.drawable.adm_mc_select_passive);
        }

    }

    @Override
    public RecyclerView.b0 x(ViewGroup parent, int viewType) {
        View tr = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_picture, parent, false);
        return new PictureViewHolder(tr);
    }

    @Override
    public int i(int position) {
        return 0;
    }

    /**
     * Non-static inner class, because clicks need the adapter's listener.
     */
    public class PictureViewHolder extends RecyclerView.b0 {

        public final ImageView imageView;
        public final ImageView selectedView;

        public PictureViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.imageView);
            selectedView = itemView.findViewById(R.id.imageSelected);

            itemView.setOnClickListener(this::onPictureClick);
        }

        private void onPictureClick(View view) {
            listener.onItemClick(view, j());
        }
    }

}
