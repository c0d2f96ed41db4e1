/*
 * Abstract pass-through over HelperRecyclerViewAdapter: both constructors forward the context, an
 * optional list and several layout ids unchanged, so the list handling and the default choice of
 * layout stay in the base classes.
 */
package com.calsalio.recyclerview.recycler;

import android.content.Context;

import java.util.List;

/**
 * Adapter with several item layouts; subclasses pick one per item by overriding
 * {@link #checkLayout} (the first layout otherwise).
 */
public abstract class HelperRecyclerViewMultiAdapter<T> extends HelperRecyclerViewAdapter<T> {

    public HelperRecyclerViewMultiAdapter(Context context, int... layoutIds) {
        super(context, layoutIds);
    }

    public HelperRecyclerViewMultiAdapter(List<T> list, Context context, int... layoutIds) {
        super(list, context, layoutIds);
    }
}
