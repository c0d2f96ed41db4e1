/*
 * Puts a display state on top of the helper adapter. While the state is anything but STATE_NORMAL,
 * the list collapses to a single row whose view type is TYPE_STATE plus the state; getStateView
 * builds that row and it is never bound. setState changes the state and refreshes the whole list.
 * setListAll works out the state from the new list before it hands the list to the base class.
 */
package com.calsalio.recyclerview.recycler;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Adapter that shows one full-width state view (empty, error, loading) in place of the items when
 * its state is not {@link #STATE_NORMAL}.
 */
public abstract class HelperStateRecyclerViewAdapter<T> extends HelperRecyclerViewAdapter<T> {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_EMPTY = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_LOADING = 3;

    /** Base view type of the state row, plus the state; item layouts use 0..n-1. */
    public static final int TYPE_STATE = 100000;

    /**
     * Not range-checked: any value other than STATE_NORMAL gives the single state row.
     */
    private int state = STATE_NORMAL;

    public HelperStateRecyclerViewAdapter(Context context, int... layoutIds) {
        super(context, layoutIds);
    }

    public HelperStateRecyclerViewAdapter(List<T> list, Context context, int... layoutIds) {
        super(list, context, layoutIds);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        notifyDataSetChanged();
    }

    @Override
    public boolean setListAll(List<T> list) {
        // Set before the base call so that any refresh it triggers already sees the new state; for
        // example, setListAll(emptyList) shows the one empty row.
        state = list == null || list.isEmpty() ? STATE_EMPTY : STATE_NORMAL;
        return super.setListAll(list);
    }

    @Override
    public int getItemCount() {
        // Exactly one row for any non-normal state, even if items are still held.
        return state == STATE_NORMAL ? super.getItemCount() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, STATE_ERROR gives 100002. Staying at or above TYPE_STATE keeps state rows
        // apart from the layout indices that item rows use.
        return state == STATE_NORMAL ? super.getItemViewType(position) : TYPE_STATE + state;
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view is built from the current state field, not decoded from viewType.
        if (viewType >= TYPE_STATE) {
            View view = getStateView(parent, state);
            return new RecyclerViewHolder(view);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        // State rows carry no item, so base binding is skipped for them.
        if (getItemViewType(position) >= TYPE_STATE) {
            return;
        }
        super.onBindViewHolder(holder, position);
    }

    /** The view shown for a state; by default a centred line of text. */
    protected View getStateView(ViewGroup parent, int state) {
        TextView text = new TextView(parent.getContext());
        text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        text.setGravity(Gravity.CENTER);
        // Loading and error get a short marker; every other state, empty included, gets no text.
        text.setText(state == STATE_LOADING ? "…" : state == STATE_ERROR ? "!" : "");
        return text;
    }
}
