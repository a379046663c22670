/*
 * Shows genres in list rows through the shared list adapter. The constructor passes the row layout
 * and view ids, and bind writes only the genre's name into each row.
 */
package shared.core.music.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bridetor.musicplayer.R;
import com.bridetor.musicplayer.adapters.MPListAdapter;
import com.bridetor.musicplayer.models.MPGenre;

import java.util.List;

import app.listener.ItemClickListener;

public class GenresAdapter extends MPListAdapter<MPGenre> {

    public GenresAdapter(Context context, List<MPGenre> genres, ItemClickListener listener) {
        super(genres, listener, R.layout.mp_item_genre, R.id.mlGenreImageLayout, R.id.mlGenreLayout,
                R.id.mlOptionLayout);
    }

    @Override
    protected void bind(View row, MPGenre genre, int position) {
        ((TextView) row.findViewById(R.id.mlGenre)).setText(genre.getName());
    }
}
