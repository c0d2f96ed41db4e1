/*
 * Forwards a tap on a color cell to the activity's presenter as a search with that color string,
 * ignoring the tapped view and position.
 */
package com.calsalio.agriculture.clientb.farmland.page;

import android.view.View;

import com.calsalio.recyclerview.recycler.RecyclerItemListeners;

class ColorItemListener implements RecyclerItemListeners.OnItemClickListener<String> {
    final FarmlandMapActivity activity;

    ColorItemListener(final FarmlandMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, String color, int position) {
        activity.getPresenter().onSearch(color);
    }
}
