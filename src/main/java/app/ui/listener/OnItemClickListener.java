package app.ui.listener;

import android.view.View;

/**
 * Listener for item click events
 *
 */
public interface OnItemClickListener {
    /**
     * Receives the clicked view and its position.
     */
    public void onItemClick(View view, int position);
}
