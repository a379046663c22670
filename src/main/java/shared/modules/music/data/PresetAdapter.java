/*
 * Supplies equalizer presets to a spinner. getView and getDropDownView both go through bind, which
 * reuses or inflates a TextView and writes the preset's name. Only drop-down rows can be bold: the
 * one at selectedPosition, while selectionVisible is true.
 */
package shared.modules.music.data;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridetor.musicplayer.R;
import com.bridetor.musicplayer.models.MPSpinnerPreset;

import java.util.List;

/**
 * Equalizer presets for the spinner. With the selection visible, the selected preset is bold in
 * the drop-down list.
 */
public class PresetAdapter extends BaseAdapter {

    private final Context context;
    private final List<MPSpinnerPreset> presets;
    /**
     * Setting this does not call notifyDataSetChanged, so rows change only when they are next
     * bound.
     */
    private boolean selectionVisible = true;
    /**
     * -1 matches no position, so no row is bold until a selection is set.
     */
    private int selectedPosition = -1;

    public PresetAdapter(Context context, List<MPSpinnerPreset> presets) {
        this.context = context;
        this.presets = presets;
    }

    public List<MPSpinnerPreset> getPresets() {
        return presets;
    }

    public void setSelectionVisible(boolean selectionVisible) {
        this.selectionVisible = selectionVisible;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Rebinds the views so the bold row follows the new selection.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return presets.size();
    }

    @Override
    public MPSpinnerPreset getItem(int position) {
        return presets.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, false);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, selectionVisible && position == selectedPosition);
    }

    private View bind(int position, View convertView, ViewGroup parent, boolean bold) {
        // The cast requires mp_item_preset's root view to be a TextView.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.mp_item_preset, parent, false));
        view.setText(getItem(position).getName());
        // NORMAL is set explicitly because a reused view may still be bold from the row it showed
        // before.
        view.setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);
        return view;
    }
}
