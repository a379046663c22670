/*
 * Shows SpeechItem rows in a RecyclerView with a single view type. Each row's subtitle text and
 * its play or pause icon are bound from the item's playing flag. The adapter keeps its own copy of
 * the list, so added or removed items appear only through setItems, and a changed row is redrawn
 * through updateItem. Taps on a row's play, share and delete areas all reach the single
 * ItemClickListener with the tapped view and the holder's position, and the listener tells them
 * apart by the view.
 */
package app.speech.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bridetor.texttospeech.R;

import app.speech.listener.ItemClickListener;
import app.speech.model.SpeechItem;

import java.util.ArrayList;
import java.util.List;

public class SpeechListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  public final ItemClickListener listener;
  public List<SpeechItem> items;

  /**
   * The context is not kept. The list is copied, so adding to or removing from the passed list
   * does not change the rows, though the SpeechItem objects are shared.
   */
  public SpeechListAdapter(Context context, List<SpeechItem> items, ItemClickListener listener) {
    this.items = new ArrayList<>(items);
    this.listener = listener;
  }

  @NonNull @Override public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
      int viewType) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.adm_list_speech, parent, false);
    return new ViewHolder(view);
  }

  public SpeechItem getItem(int position) {
    return items.get(position);
  }

  /**
   * Returns the internal copy itself, so changes made through it alter the rows without notifying
   * the RecyclerView.
   */
  public List<SpeechItem> getItems() {
    return items;
  }

  public void setItems(List<SpeechItem> items) {
    this.items = new ArrayList<>(items);
    notifyDataSetChanged();
  }

  /**
   * For in-place changes such as toggling an item's playing flag; only that position is rebound.
   */
  public void updateItem(int pos) {
    notifyItemChanged(pos);
  }

  @Override public int getItemCount() {
    return items.size();
  }

  @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    final SpeechItem item = items.get(position);
    // A null entry leaves the recycled row showing whatever it last displayed.
    if (item == null) return;
    ViewHolder vh = ((ViewHolder) holder);

    // Only the subtitle is bound; the title is not shown.
    vh.musicText.setText(item.getSubtitle());

    if (item.isPlaying()) {
      vh.playImage.setImageResource(R.drawable.adm_tts_ic_pause);
    } else {
      vh.playImage.setImageResource(R.drawable.adm_tts_ic_play);
    }

  }

  @Override public int getItemViewType(int position) {
    return 0;
  }

  public class ViewHolder extends RecyclerView.ViewHolder {
    public final View playLayout;
    public final TextView musicText;
    public final ImageView playImage;
    public final View shareLayout;
    public final View deleteLayout;


    public ViewHolder(View itemView) {
      super(itemView);
      playLayout = itemView.findViewById(R.id.playLayout);
      shareLayout = itemView.findViewById(R.id.shareLayout);
      deleteLayout = itemView.findViewById(R.id.deleteLayout);
      musicText = itemView.findViewById(R.id.musicText);
      playImage = itemView.findViewById(R.id.playImage);

      // One listener serves all three views; the clicked view is passed on so the receiver can
      // tell which area was tapped.
      View.OnClickListener clickListener = v -> {
        onItemClick(v);
      };
      playLayout.setOnClickListener(clickListener);
      shareLayout.setOnClickListener(clickListener);
      deleteLayout.setOnClickListener(clickListener);
    }

    private void onItemClick(View view) {
      // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the layout is updating, and
      // it is passed on unchanged.
      listener.onItemClick(view, getAdapterPosition());
    }


  }
}
