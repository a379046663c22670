/*
 * Callback for a click on a list item, passing the item and its position.
 */
package com.bridetor.listeners;

public interface OnItemClickListener<T> {

    void onItemClick(T item, int index);
}
