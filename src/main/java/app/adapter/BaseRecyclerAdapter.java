/*
 * Generic list adapter: onCreateViewHolder inflates the one layout into a new row view and hands
 * it to the subclass's createHolder, and onBindViewHolder passes the activity, the item at that
 * position and the position to the holder's bind.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** A RecyclerView adapter that inflates one layout per item and binds it through its holder. */
public abstract class BaseRecyclerAdapter<T, H extends BaseHolder<T>> extends RecyclerView.Adapter<H> {

    public final Activity activity;
    public final int layout;
    public List<T> items;

    public BaseRecyclerAdapter(Activity activity, int layout) {
        this(activity, layout, new ArrayList<>());
    }

    public BaseRecyclerAdapter(Activity activity, int layout, List<T> items) {
        this.activity = activity;
        this.layout = layout;
        this.items = items;
    }

    public abstract H createHolder(View view);

    /**
     * Keeps the given list itself rather than a copy and redraws every row; edits made to that
     * list in place are not shown until a notify call.
     */
    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public H onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself, while parent
        // still supplies the layout params.
        return createHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(H holder, int position) {
        holder.bind(activity, items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
