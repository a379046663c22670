/*
 * Makes the registered listener also hear a selection of the position already selected, which a
 * plain AdapterView does not report. Each setSelection variant records whether the position is
 * unchanged before delegating, and in that case calls the listener directly.
 */
package com.bridetor.musicplayer.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * A Spinner that reports a selection also when the same position is selected again.
 */
public class MPDynamicWidthSpinner extends AppCompatSpinner {

    private AdapterView.OnItemSelectedListener listener;

    public MPDynamicWidthSpinner(Context context) {
        super(context);
    }

    public MPDynamicWidthSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MPDynamicWidthSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only a listener set here gets the repeat calls; one set with plain setOnItemSelectedListener
     * is not stored in the field.
     */
    public void setOnItemSelectedEvenIfUnchangedListener(AdapterView.OnItemSelectedListener listener) {
        this.listener = listener;
        setOnItemSelectedListener(listener);
    }

    @Override
    public void setSelection(int position) {
        // Checked before super, because afterwards the position always equals the selection.
        boolean unchanged = position == getSelectedItemPosition();
        super.setSelection(position);
        reportUnchanged(unchanged, position);
    }

    @Override
    public void setSelection(int position, boolean animate) {
        boolean unchanged = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        reportUnchanged(unchanged, position);
    }

    private void reportUnchanged(boolean unchanged, int position) {
        if (unchanged && listener != null) {
            listener.onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }
}
