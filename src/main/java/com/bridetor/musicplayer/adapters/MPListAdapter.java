/*
 * A generic RecyclerView adapter: subclasses supply only bind, and the adapter inflates one layout
 * per row. It attaches a single click listener to the row and to each clickIds child, and reports
 * the tapped view with the row's current position. The list given to the constructor is kept and
 * changed in place by the mutators, each of which ends in a full notifyDataSetChanged.
 */
package com.bridetor.musicplayer.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.listener.ItemClickListener;

/**
 * A RecyclerView list of the music screens. A tap on the row or on one of its clickable parts
 * (clickIds) reaches the listener with the tapped view, so the screens can tell the option
 * button from the rest of the row.
 */
public abstract class MPListAdapter<T> extends RecyclerView.Adapter<MPListAdapter.Holder> {

    /**
     * The caller's list object itself, not a copy, so it must be mutable and its changes are
     * shared with whoever passed it.
     */
    protected final List<T> items;
    private final ItemClickListener listener;
    private final int layout;
    /**
     * Empty when no ids are passed, in which case only the whole row is clickable.
     */
    private final int[] clickIds;

    public MPListAdapter(List<T> items, ItemClickListener listener, int layout, int... clickIds) {
        this.items = items;
        this.listener = listener;
        this.layout = layout;
        this.clickIds = clickIds;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }

    protected abstract void bind(View row, T item, int position);

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View row = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        Holder holder = new Holder(row);
        // The position is read when the tap happens, not when the holder is created, so it stays
        // right after rows move; while a row is being removed it is NO_POSITION and the tap is
        // dropped.
        View.OnClickListener click = view -> {
            int position = holder.getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION && listener != null) {
                listener.onItemClick(view, position);
            }
        };
        row.setOnClickListener(click);
        for (int id : clickIds) {
            // Each id must exist in the row layout, since a missing view would make findViewById
            // return null here.
            row.findViewById(id).setOnClickListener(click);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        bind(holder.itemView, items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public T getItem(int position) {
        // Out-of-range positions give null instead of throwing, for example -1 or size().
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /**
     * Replaces the contents in place, keeping the same list object that the adapter and caller
     * share.
     */
    public void setItems(List<T> list) {
        items.clear();
        items.addAll(list);
        // A full refresh, so no per-item change animations run.
        notifyDataSetChanged();
    }

    public void addAll(List<T> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void add(T item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void insert(int position, T item) {
        // The position may range from 0 to size() inclusive; anything else throws
        // IndexOutOfBoundsException.
        items.add(position, item);
        notifyDataSetChanged();
    }

    public void set(int position, T item) {
        items.set(position, item);
        notifyDataSetChanged();
    }

    public void removeAt(int position) {
        // Removes by index through remove(int), not by element.
        items.remove(position);
        notifyDataSetChanged();
    }
}
