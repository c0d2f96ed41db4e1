/*
 * Defines what a wheel view needs from its data source: item views by index, filler views for
 * slots that hold no data, the item count, and observers that are told when the backing data
 * changes.
 */
package com.calsalio.ui.sdk.wheelview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface AbstractWheelAdapter {

    /**
     * Supplies a filler view for a slot that maps to no data item. convertView is an old view that
     * may be reused.
     */
    View getEmptyItem(View convertView, ViewGroup parent);
    /**
     * Returns view for specified position
     *
     * @param index the item index
     * @param convertView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the item view
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * Get the count of items in this wheel adapter
     *
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Register an observer that is called when changes happen to the data used
     * by this adapter.
     *
     * @param observer the object that gets notified when the data set changes.
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered with this
     * adapter via {@link #registerDataSetObserver}.
     *
     * @param observer the object to unregister.
     */
    void unregisterDataSetObserver(DataSetObserver observer);

}
