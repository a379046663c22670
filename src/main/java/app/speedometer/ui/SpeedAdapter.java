/*
 * Shows SpeedUnit rows, highlights the one whose index equals selectedIndex, and passes taps to
 * the listener. The highlight changes only when the caller calls setSelectedIndex.
 */
package app.speedometer.ui;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.bridetor.speedometeraltitude.R;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseHolder;
import app.speedometer.model.SpeedUnit;

public class SpeedAdapter extends BaseRecyclerAdapter<SpeedUnit, SpeedAdapter.ViewHolder> {
    public final ItemClickListener listener;
    /**
     * -1 means no row is selected.
     */
    public int selectedIndex = -1;

    public interface ItemClickListener {
        void onItemClick(SpeedUnit item);
    }

    public SpeedAdapter(Activity activity, ItemClickListener listener) {
        super(activity, R.layout.item_speed);
        this.listener = listener;
    }

    @Override
    public SpeedAdapter.ViewHolder createHolder(View view) {

        return new SpeedAdapter.ViewHolder(view);
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        // Rebinding every row clears the old highlight as well as setting the new one.
        notifyDataSetChanged();
    }

    public class ViewHolder extends BaseHolder<SpeedUnit> {
        public TextView titleView;
        public View rootView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.item_text);
            this.rootView = itemView.findViewById(R.id.mRoot);
        }

        @Override
        public void bind(Activity activity, SpeedUnit entity, int position) {

            titleView.setText(entity.getLabelResId());

            // The match uses the unit's own index rather than the row position, so the highlight
            // follows the unit whatever order the rows are in.
            boolean selected = selectedIndex != -1 && selectedIndex == entity.getIndex();
            rootView.setSelected(selected);
            // A tap only notifies the listener and does not move the highlight. The click handler
            // is set again on every bind because holders are reused for other units.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(entity);
                }
            });
        }
    }
}
