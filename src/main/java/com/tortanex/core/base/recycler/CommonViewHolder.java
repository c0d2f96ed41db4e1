/*
 * Minimal RecyclerView holder whose helpers look up a child by id and set a click listener, text,
 * or GONE/VISIBLE state on it; HeaderFooterAdapter creates it for header and footer rows.
 */
package com.tortanex.core.base.recycler;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class CommonViewHolder extends RecyclerView.ViewHolder {
    public CommonViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * No caching: every call searches the item tree again. The cast is unchecked and the result is
     * null for an unknown id.
     */
    public <T extends View> T findView(int id) {
        T t = (T) itemView.findViewById(id);
        return t;
    }

    public void setOnClickListener2(int id, View.OnClickListener l) {
        findView(id).setOnClickListener(l);
    }

    public void setTextRes(int id, int textRes) {
        ((TextView) findView(id)).setText(textRes);
    }

    public void setText2(int id, String text) {
        ((TextView) findView(id)).setText(text);
    }

    public void setVisible(int id, boolean visible) {
        findView(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
