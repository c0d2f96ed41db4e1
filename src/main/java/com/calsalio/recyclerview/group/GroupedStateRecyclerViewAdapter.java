/*
 * Both constructors pass the context, an optional starting item list and the layout ids straight
 * to HelperStateRecyclerViewAdapter; subclasses supply the row binding and the per-row layout
 * choice.
 */
package com.calsalio.recyclerview.group;

import android.content.Context;

import com.calsalio.recyclerview.recycler.HelperStateRecyclerViewAdapter;

import java.util.List;

/**
 * State adapter for grouped lists: the items are the groups' rows flattened in order, each row's
 * layout picked by {@link #checkLayout}; the state row spans the grid like any state adapter.
 */
public abstract class GroupedStateRecyclerViewAdapter<T> extends HelperStateRecyclerViewAdapter<T> {

    public GroupedStateRecyclerViewAdapter(Context context, int... layoutIds) {
        super(context, layoutIds);
    }

    public GroupedStateRecyclerViewAdapter(List<T> list, Context context, int... layoutIds) {
        super(list, context, layoutIds);
    }
}
