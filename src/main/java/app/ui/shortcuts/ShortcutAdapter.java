/*
 * Shows each AppEntry as an icon with a title. bind sets the title text, has Glide load the
 * entry's link into the icon image, and sets a click listener that passes the title, package name,
 * host and category to AppLauncher.launch.
 */
package app.ui.shortcuts;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import app.R;
import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseHolder;
import app.catalog.AppEntry;
import app.launcher.AppLauncher;

public class ShortcutAdapter extends BaseRecyclerAdapter<AppEntry, ShortcutAdapter.ShortcutHolder> {

    public ShortcutAdapter(Activity activity) {
        super(activity, R.layout.ui_shortcut_icon);
    }

    @Override
    public ShortcutHolder createHolder(View view) {
        return new ShortcutHolder(view);
    }

    /**
     * An inner, non-static class, so each holder keeps a reference to its adapter.
     */
    public class ShortcutHolder extends BaseHolder<AppEntry> {

        public TextView titleView;
        public ImageView iconView;

        public ShortcutHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.title);
            iconView = itemView.findViewById(R.id.icon);
        }

        private void openLink(AppEntry appEntry, View view) {
            AppLauncher.launch(itemView.getContext(), appEntry.getTitle(), appEntry.getPackageName(), appEntry.getHost(), appEntry.getCategory());
        }

        @Override
        public void bind(Activity activity, AppEntry appEntry, int position) {
            titleView.setText(appEntry.getTitle());

            Glide.with(itemView.getContext()).load(appEntry.getLink()).into(iconView);

            // The listener is replaced on every bind, so a recycled view launches the entry it now
            // shows, not the one it showed before.
            iconView.setOnClickListener(view -> openLink(appEntry, view));
        }
    }

}
