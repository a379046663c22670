/*
 * Binds saved coordinates into card rows and wires each row's copy, open-in-map and delete
 * buttons. Text comes from the GpsCoord and colours come from the installed GpsModule. Deleting
 * goes through a confirmation dialog and then removes the row on a background thread. The result
 * is reported on the UI thread through OnDeleteListener, which must be non-null because it is
 * called without a check.
 */
package app.gps.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.bridetor.gpstimeaddresscoord.R;

import app.gps.GpsModule;
import app.gps.model.GpsCoord;
import app.gps.util.GpsHelper;
import app.gps.dao.GpsCoordDao;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseHolder;

public class GpsCoordAdapter extends BaseRecyclerAdapter<GpsCoord, GpsCoordAdapter.GpsViewHolder> {

    public interface OnDeleteListener {
        void onItemDeleted();
    }

    /**
     * Called after each delete. The adapter's own list is not changed here, so refreshing the rows
     * is left to this listener.
     */
    public OnDeleteListener listener;
    public GpsCoordAdapter(Activity context, OnDeleteListener listener) {
        super(context, R.layout.adm_gps_coord_item);
        this.listener = listener;
    }

    @Override
    public GpsViewHolder createHolder(View view) {
        return new GpsViewHolder(view);
    }

    public class GpsViewHolder extends BaseHolder<GpsCoord> {
        public TextView coordinatesView, addressNameView, savedAddressView;
        public ImageView copyButton, locateButton, deleteButton;
        public final CardView cardView;

        public GpsViewHolder(View view) {
            super(view);
            coordinatesView = view.findViewById(R.id.gps_coordinates);
            addressNameView = view.findViewById(R.id.gps_addressName);
            copyButton = view.findViewById(R.id.gps_copy);
            locateButton = view.findViewById(R.id.gps_locate);
            cardView = view.findViewById(R.id.cardSaved);
            deleteButton = view.findViewById(R.id.gps_delete);
            savedAddressView = view.findViewById(R.id.gps_savedAddress);
        }

        @Override
        public void bind(Activity activity, final GpsCoord coord, int position) {
            addressNameView.setText(coord.addressName);
            savedAddressView.setText(coord.savedAddress);

            // The two values are joined with a comma and no space; for example, lat 12.5 and lng
            // 77.25 show as 12.5,77.25.
            final String coordinatesText = coord.lat + "," + coord.lng;
            coordinatesView.setText(coordinatesText);


            applyColors(activity);


            // Delete action
            deleteButton.setOnClickListener(view -> onDeleteClicked(this, activity, coord));
            // Copy action
            copyButton.setOnClickListener(v -> {
                // The clipboard text is the name, a blank line, then the coordinates, e.g. Home, a
                // blank line, 12.5,77.25. The name also serves as the clip label.
                String clipText = coord.addressName + "\n\n" + coord.lat + "," + coord.lng;
                GpsHelper.copyToClipboard(activity, clipText, coord.addressName);
            });
            // Locate action
            locateButton.setOnClickListener(v -> GpsHelper.openMap(activity, coord.lat, coord.lng));
        }

        public final void applyColors(Activity activity) {
            GpsModule module = GpsModule.getInstance();
            if (module == null) {
                // Without an installed module, the row keeps the colours set in its layout.
                Log.e("ADM", "init GPS-Address-Coord module in Application class");
                return;
            }
            // cardColor and textColor are passed as colour resource ids; 0 keeps the layout colour.
            // The text colour goes to all three text views.
            if (module.cardColor != 0)
                cardView.setBackgroundColor(ContextCompat.getColor(activity, module.cardColor));

            if (module.textColor != 0){
                addressNameView.setTextColor(ContextCompat.getColor(activity, module.textColor));
                savedAddressView.setTextColor(ContextCompat.getColor(activity, module.textColor));
                coordinatesView.setTextColor(ContextCompat.getColor(activity, module.textColor));
            }
        }

        public final void deleteFromDatabase(Activity activity, GpsCoord coord) {
            // The Room delete runs off the main thread, and the listener and toast are posted back
            // with runOnUiThread because they touch the UI.
            new Thread(() -> {
                GpsCoordDao addressDao = GpsHelper.getDatabase(activity).addressDao();
                // Both id and addressName must match, so a null name removes nothing.
                addressDao.deleteByIdAndName(coord.id, coord.addressName);
                activity.runOnUiThread(() -> {
                    listener.onItemDeleted();
                    Toast.makeText(activity, activity.getResources().getString(R.string.gps_deleted), Toast.LENGTH_SHORT).show();
                });
            }).start();
        }

        public final void showDeleteDialog(Activity activity, GpsCoord coord) {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.gps_delete_title)
                    .setMessage(R.string.gps_delete_message)
                    .setPositiveButton(R.string.gps_delete, (dialogInterface, i) -> {
                        // Deletion starts before the dialog is dismissed, but it runs on its own
                        // thread, so it does not hold up the dismissal.
                        onDeleteConfirmed(this, activity, coord);
                        dialogInterface.dismiss();
                    })
                    .setNegativeButton(R.string.gps_cancel, (dialogInterface, i) -> dialogInterface.dismiss())
                    .create()
                    .show();
        }

        /**
         * Static steps of the delete flow: a click opens the dialog, and only the positive button
         * reaches onDeleteConfirmed and the database.
         */
        public static void onDeleteClicked(GpsViewHolder holder, Activity activity, GpsCoord coord) {
            holder.showDeleteDialog(activity, coord);
        }

        public static void onDeleteConfirmed(GpsViewHolder holder, Activity activity, GpsCoord coord) {
            holder.deleteFromDatabase(activity, coord);
        }
    }
}
