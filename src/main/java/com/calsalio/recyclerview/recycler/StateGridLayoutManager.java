/*
 * Grid layout manager that drops to one span when the adapter's only item is a state item rather
 * than normal content, and otherwise uses the requested span count. The base class is created with
 * one span and the requested count is kept in a field. onItemsChanged picks the span count before
 * the base class handles the change.
 */
package com.calsalio.recyclerview.recycler;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.recyclerview.group.GroupedStateRecyclerViewAdapter;

/**
 * <Pre>
 * 1.重写了 onItemsChanged 方法， 适用于 state 的 适配器包裹， 根据不同的 展示 fullChacks
 * </Pre>
 */
public class StateGridLayoutManager extends GridLayoutManager {

    private static final int DEFAULT_SPAN_COUNT = 1;

    private int spanCount;

    public StateGridLayoutManager(Context context, int spanCount) {
        super(context, DEFAULT_SPAN_COUNT);
        this.spanCount = spanCount;
    }

    @Override
    public void onItemsChanged(RecyclerView recyclerView) {
        // Stays false when there is no adapter or it is of another type, so a single item then
        // also gets one span.
        boolean stateCheck = false;

        final RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if(null != adapter && (adapter instanceof HelperStateRecyclerViewAdapter || adapter instanceof GroupedStateRecyclerViewAdapter)){
            HelperStateRecyclerViewAdapter stateAdapter = (HelperStateRecyclerViewAdapter) adapter;
            stateCheck = (stateAdapter.getState() == HelperStateRecyclerViewAdapter.STATE_NORMAL);
        }

        // a single state item takes the whole row
        if(getItemCount() == 1 && !stateCheck ) {
            setSpanCount(DEFAULT_SPAN_COUNT);
        } else {
            setSpanCount(spanCount);
        }
        super.onItemsChanged(recyclerView);
    }

    public StateGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, DEFAULT_SPAN_COUNT, orientation, reverseLayout);
        this.spanCount = spanCount;
    }

}
