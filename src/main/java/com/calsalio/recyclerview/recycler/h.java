package com.calsalio.recyclerview.recycler;

import android.view.View;

/**
 * Holder type that {@link e} and {@link f} adapters hand to their HelperBindData; same setters as
 * {@link RecyclerViewHolder}, chaining as {@code h}.
 */
public class h extends RecyclerViewHolder {

    public h(View itemView) {
        super(itemView);
    }

    @Override
    public h v(int viewId, CharSequence text) {
        super.v(viewId, text);
        return this;
    }

    @Override
    public h m(int viewId, boolean visible) {
        super.m(viewId, visible);
        return this;
    }

    @Override
    public h Q(int viewId, View.OnClickListener listener) {
        super.Q(viewId, listener);
        return this;
    }

    @Override
    public h p(int viewId, String url) {
        super.p(viewId, url);
        return this;
    }
}
