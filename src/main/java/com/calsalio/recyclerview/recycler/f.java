package com.calsalio.recyclerview.recycler;

import android.content.Context;

import java.util.List;

/**
 * Single-layout adapter whose HelperBindData receives the {@link h} holder.
 */
public abstract class f<T> extends e<T> {

    public f(Context context, int layoutId) {
        super(context, layoutId);
    }

    public f(List<T> list, Context context, int layoutId) {
        super(list, context, layoutId);
    }
}
