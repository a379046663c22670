/*
 * Offers a fixed set of gradient colour schemes as selectable rows, each drawn as a sweep
 * gradient, with a check mark on the selected one. The static colors list feeds the base adapter,
 * and the constructor finds which entry matches the current colours. A row click reports the
 * chosen array to ColorListener and then redraws the old and the new selected rows.
 */
package app.setup.picker;

import android.app.Activity;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.View;
import android.widget.ImageView;

import com.bridetor.lededge.R;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ColorListAdapter extends BaseRecyclerAdapter<int[], ColorListAdapter.ColorHolder> {

    /**
     * Built once and shared by every adapter instance. Entries are arrays of two or three ARGB
     * colours; entries 4 to 7 have three.
     */
    public static final List<int[]> colors = buildColors();
    public final ColorListener listener;
    /**
     * Index 4 is the fallback when the given colours match no entry, and it is the same entry that
     * getDefaultColors returns.
     */
    public int selectedIndex = 4;

    public ColorListAdapter(Activity activity, ColorListener listener, int[] selectedColor) {
        super(activity, R.layout.adm_le_row_border_color_list, colors);
        this.listener = listener;

        for (int i = 0; i < colors.size(); i++) {
            // Compares contents, not references, so a separate array with the same values still
            // matches. The first equal entry wins, and the constructor returns at once.
            if (Arrays.equals(colors.get(i), selectedColor)) {
                selectedIndex = i;
                return;
            }
        }
    }

    @Override
    public ColorHolder createHolder(View item) {
        return new ColorHolder(item, listener);
    }

    public static int[] getDefaultColors() {
        // Returns the list's own array, not a copy, so writing into the result changes the shared
        // entry.
        return colors.get(4);
    }

    public static List<int[]> buildColors() {
        List<int[]> list = new ArrayList<>();
        list.add(new int[]{0xFFF8C80C, 0xFFEF00A1});
        list.add(new int[]{0xFFFBE709, 0xFFEB0003});
        list.add(new int[]{0xFF0886E7, 0xFF00060C});
        list.add(new int[]{0xFF79FF0D, 0xFF0C8DE9});
        list.add(new int[]{0xFF0000FF, 0xFFFF0000, 0xFF00FF00});
        list.add(new int[]{0xFFFCFF0D, 0xFFE60003, 0xFF1400A5});
        list.add(new int[]{0xFFE20090, 0xFF0E80F5, 0xFFF0C80F});
        list.add(new int[]{0xFF13E2D1, 0xFF080000, 0xFFDA0067});
        return list;
    }

    public static interface ColorListener {
        public void onColorSelected(int[] colors);
    }

    public class ColorHolder extends BaseHolder<int[]> {

        public final View borderView;
        public final ImageView checkView;
        public final ColorListener listener;

        public ColorHolder(View itemView, ColorListener listener) {
            super(itemView);
            borderView = itemView.findViewById(R.id.borderView);
            checkView = (ImageView) itemView.findViewById(R.id.ivSelectedCheck);
            this.listener = listener;
        }

        /**
         * A click on the already selected row does nothing. Otherwise the listener is told first,
         * then selectedIndex moves, then notifyItemChanged is called with the old index and then the new one.
         */
        private void onItemClicked(int selItemIndex, int[] item, View view) {
            if (selItemIndex == selectedIndex) return;
            listener.onColorSelected(item);
            int oldSelection = selectedIndex;
            selectedIndex = selItemIndex;
            ColorListAdapter.this.notifyItemChanged(oldSelection);
            ColorListAdapter.this.notifyItemChanged(selectedIndex);
        }

        @Override
        public void bind(Activity activity, int[] item, int position) {
            // The factory runs when the drawable is sized. The gradient centre comes from
            // borderView's current size rather than from the width and height passed in.
            ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {
                @Override
                public Shader resize(int width, int height) {
                    // Repeat the first color at the end so the sweep closes without a seam.
                    int[] colors = Arrays.copyOf(item, item.length + 1);
                    // A two-colour entry {A, B} becomes {A, B, A}. With null positions,
                    // SweepGradient spaces the stops evenly around the circle. The local array
                    // shadows the static colors field.
                    colors[colors.length - 1] = colors[0];
                    return new SweepGradient(borderView.getWidth() / 2.0f, borderView.getHeight() / 2.0f, colors, null);
                }
            };

            PaintDrawable p = new PaintDrawable();
            p.setShape(new RectShape());
            p.setShaderFactory(sf);
            borderView.setBackground(p);
            checkView.setVisibility(position == selectedIndex ? View.VISIBLE : View.GONE);
            // The lambda keeps the position from this bind, which onItemClicked compares with
            // selectedIndex.
            itemView.setOnClickListener((view) -> {
                onItemClicked(position, item, view);
            });
        }
    }

}
