package com.calsalio.recyclerview.recycler;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Adapter whose HelperBindData receives the {@link h} holder.
 */
public abstract class e<T> extends HelperRecyclerViewAdapter<T> {

    public e(Context context, int... layoutIds) {
        super(context, layoutIds);
    }

    public e(List<T> list, Context context, int... layoutIds) {
        super(list, context, layoutIds);
    }

    @Override
    protected RecyclerViewHolder newViewHolder(View itemView, int viewType) {
        return new h(itemView);
    }

    @Override
    protected final void HelperBindData(RecyclerViewHolder viewHolder, int position, T item) {
        HelperBindData((h) viewHolder, position, item);
    }

    protected abstract void HelperBindData(h holder, int position, T item);
}
