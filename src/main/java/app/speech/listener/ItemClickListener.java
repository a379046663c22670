/*
 * Click callback carrying the tapped view and its adapter position.
 */
package app.speech.listener;

import android.view.View;

public interface ItemClickListener {
  void onItemClick(View view, int position);
}
