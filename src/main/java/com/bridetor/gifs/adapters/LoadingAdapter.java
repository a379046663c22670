/*
 * A base RecyclerView adapter that lists items with one optional progress row after them. The
 * loading flag decides whether that extra row exists. getItemCount, getItemViewType and
 * onBindViewHolder all treat a position equal to items.size() as that row. Subclasses only bind
 * real items.
 */
package com.bridetor.gifs.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bridetor.gifs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of items that shows a progress row after them while a request runs.
 */
public abstract class LoadingAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_LOADING = 1;

    public final Activity activity;
    /**
     * Subclasses read this list directly; setData replaces its contents.
     */
    public final List<T> items = new ArrayList<>();
    private final int itemLayout;
    private boolean loading;

    public LoadingAdapter(Activity activity, int itemLayout) {
        this.activity = activity;
        this.itemLayout = itemLayout;
    }

    public abstract void bind(View view, T item, int position);

    public void showLoading() {
        if (!loading) {
            loading = true;
            // The progress row sits right after the items, so it is inserted at index
            // items.size(); a repeat call is ignored.
            notifyItemInserted(items.size());
        }
    }

    public void hideLoading() {
        if (loading) {
            loading = false;
            // Removes the row from the same index, which only holds while the item count has not
            // changed since showLoading.
            notifyItemRemoved(items.size());
        }
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * The loading flag is kept, so a visible progress row stays after the new items.
     */
    public void setData(List<T> data) {
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // For example, 10 items while loading give 11 rows, the last being the progress row.
        return items.size() + (loading ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past items.size() is treated as the progress row.
        return position < items.size() ? TYPE_ITEM : TYPE_LOADING;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_ITEM ? itemLayout : R.layout.gifs_row_loading;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        // A plain anonymous holder is enough, since bind works on itemView alone.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The progress row has nothing to bind.
        if (position < items.size()) {
            bind(holder.itemView, items.get(position), position);
        }
    }
}
