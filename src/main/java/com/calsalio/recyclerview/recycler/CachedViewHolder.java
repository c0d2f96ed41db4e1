/*
 * Holds one RecyclerView item view with its view type, and caches child views by id so repeated
 * binds skip findViewById. The holder stores itself on the item view under a tag, so code holding
 * only the view can get it back.
 */
package com.calsalio.recyclerview.recycler;

import android.util.SparseArray;
import android.view.View;

import com.calsalio.recyclerview.R;

public class CachedViewHolder extends ViewHolderBase {

    private SparseArray<View> views;
    private View itemView;
    private int viewType;

    public CachedViewHolder(View itemView, int viewType) {

        super(itemView);
        views = new SparseArray<>();
        this.viewType = viewType;
        this.itemView = itemView;
        itemView.setTag(R.id.bs_cos_tag_holder, this);
    }

    public View getItemView() {

        return itemView;
    }

    public int getViewType() {

        return viewType;
    }

    // looks a view up once and caches it by id
    public <R extends View> R findView(int id) {
        // An id that is not found caches null, so it is searched again on every call.
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (R) view;
    }
}
