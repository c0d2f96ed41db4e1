/*
 * Abstract pass-through over BaseRecyclerAdapter: both constructors hand the context, an optional
 * starting list and the item layout ids straight up, so all creating and binding of rows happens
 * in the base class.
 */
package com.calsalio.recyclerview.recycler;

import android.content.Context;

import java.util.List;

/**
 * Adapter with one or more item layouts and {@link RecyclerViewHolder} binding; the base of the
 * swipe-menu lists.
 */
public abstract class HelperRecyclerViewAdapter<T> extends BaseRecyclerAdapter<T> {

    public HelperRecyclerViewAdapter(Context context, int... layoutIds) {
        super(context, layoutIds);
    }

    public HelperRecyclerViewAdapter(List<T> list, Context context, int... layoutIds) {
        super(list, context, layoutIds);
    }
}
