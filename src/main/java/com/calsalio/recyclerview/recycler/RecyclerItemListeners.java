/*
 * Groups the adapters' item callbacks under one class that cannot be instantiated. The nested
 * interfaces are generic in the item type T, so a callback receives the same data type the adapter
 * holds.
 */
package com.calsalio.recyclerview.recycler;

import android.view.View;

/**
 * Item listeners of the list adapters. Each reports the tapped item view, the bound item and its
 * position in the adapter's list.
 */
public final class RecyclerItemListeners {

    /**
     * Private, so the class only serves as a namespace for the interfaces.
     */
    private RecyclerItemListeners() {
    }

    /** Tap on an item. */
    public interface OnItemClickListener<T> {
        void onItemClick(View view, T data, int position);
    }

    /**
     * Tap on an item, for screens that also take long presses; it is given to
     * {@code setOnItemClickListener} like {@link OnItemClickListener}.
     */
    public interface OnItemLongClickListener<T> extends OnItemClickListener<T> {
    }

    /** Long press on an item (the swipe-to-delete lists ask for deletion this way). */
    public interface OnItemSwipeDeleteListener<T> {
        void onItemLongClick(View view, T data, int position);
    }
}
