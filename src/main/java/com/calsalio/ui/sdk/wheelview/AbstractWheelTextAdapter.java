/*
 * Base for text wheel adapters. Subclasses supply the item count and getItemText, and this class
 * builds each row: it reuses a passed convertView, fills that row's TextView, and styles the row
 * only when it is a plain TextView. WheelView calls getItem and getEmptyItem while it rebuilds its
 * rows, and it registers a DataSetObserver here. Subclasses call notifyDataChangedEvent or
 * notifyDataInvalidatedEvent after changing their data so that the wheel rebuilds.
 */
package com.calsalio.ui.sdk.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

/**
 * Wheel adapter that shows text: each item view is inflated from itemResource (or is a plain
 * TextView when itemResource is {@link #TEXT_VIEW_ITEM_RESOURCE}) and the text of
 * {@link #getItemText(int)} goes into the TextView with id itemTextResource.
 */
public abstract class AbstractWheelTextAdapter implements AbstractWheelAdapter {

    /** Text view resource. Used as a default view for adapter. */
    public static final int TEXT_VIEW_ITEM_RESOURCE = -1;

    /** No resource constant. */
    protected static final int NO_RESOURCE = 0;

    /** Default text color */
    public static final int DEFAULT_TEXT_COLOR = 0xFF585858;

    /** Default text size */
    public static final int DEFAULT_TEXT_SIZE = 18;

    /**
     * Colour and size are applied only by configureTextView. They therefore reach plain TextView
     * rows and never rows inflated from a layout, which keep their own styling.
     */
    private int textColor = DEFAULT_TEXT_COLOR;
    /**
     * Passed to TextView.setTextSize(float), which takes scaled pixels, so 18 means 18sp.
     */
    private int textSize = DEFAULT_TEXT_SIZE;

    protected Context context;
    protected LayoutInflater inflater;

    /**
     * TEXT_VIEW_ITEM_RESOURCE makes a new TextView for each row and NO_RESOURCE makes no view. Any
     * other value is a layout, inflated with the wheel's items layout as parent but not attached
     * to it.
     */
    protected int itemResourceId;
    /**
     * NO_RESOURCE means the row view itself must be the TextView; any other value is looked up
     * inside the row by id.
     */
    protected int itemTextResourceId;

    /**
     * While this stays at NO_RESOURCE, getEmptyItem builds nothing and hands back the convertView
     * it received, which may be null, so the wheel may get no padding row for an out-of-range
     * index.
     */
    protected int emptyItemResourceId;

    /**
     * Created on the first registration, so null means nobody listens and both notify methods do
     * nothing.
     */
    private List<DataSetObserver> datasetObservers;

    protected AbstractWheelTextAdapter(Context context) {
        // Rows are plain TextViews, and because itemTextResource becomes NO_RESOURCE, the row
        // itself receives the text.
        this(context, TEXT_VIEW_ITEM_RESOURCE);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource) {
        this(context, itemResource, NO_RESOURCE);
    }

    /**
     * @param context          the current context
     * @param itemResource     the resource ID for a layout file containing a TextView to use when
     *                         instantiating items views
     * @param itemTextResource the resource ID for a text view in the item layout
     */
    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        itemResourceId = itemResource;
        itemTextResourceId = itemTextResource;
        inflater = LayoutInflater.from(context);
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getItemResource() {
        return itemResourceId;
    }

    public void setItemResource(int itemResourceId) {
        this.itemResourceId = itemResourceId;
    }

    public int getItemTextResource() {
        return itemTextResourceId;
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    public int getEmptyItemResource() {
        return emptyItemResourceId;
    }

    public void setEmptyItemResource(int emptyItemResourceId) {
        this.emptyItemResourceId = emptyItemResourceId;
    }

    /**
     * Returns text for specified item
     *
     * @param index the item index
     * @return the text of specified items
     */
    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Returns null for any index outside 0..getItemsCount()-1. WheelView asks here only for
        // in-range indices after wrapping them, and asks getEmptyItem for the others.
        if (index >= 0 && index < getItemsCount()) {
            if (convertView == null) {
                // A recycled row keeps its old view and only its text is replaced below, so a row
                // layout must not depend on the index.
                convertView = getView(itemResourceId, parent);
            }
            // Null when the row has no matching TextView; the row is then returned without any
            // text set.
            TextView textView = getTextView(convertView, itemTextResourceId);
            if (textView != null) {
                CharSequence text = getItemText(index);
                if (text == null) {
                    text = "";
                }
                textView.setText(text);

                // Inflated rows keep the look their layout gives them. Only plain TextView rows
                // get the adapter's colour, size, centring and single line.
                if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
                    configureTextView(textView);
                }
            }
            return convertView;
        }
        return null;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getView(emptyItemResourceId, parent);
        }
        // Only a plain TextView empty row is styled here. With NO_RESOURCE and a null convertView
        // the result stays null.
        if (emptyItemResourceId == TEXT_VIEW_ITEM_RESOURCE && convertView instanceof TextView) {
            configureTextView((TextView) convertView);
        }
        return convertView;
    }

    /**
     * Configures text view. Is called for the TEXT_VIEW_ITEM_RESOURCE views.
     */
    protected void configureTextView(TextView view) {
        view.setTextColor(textColor);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(textSize);
        // One line keeps every plain row the same height, which matters because WheelView takes
        // the first row's height as the height of all rows.
        view.setLines(1);
        view.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
    }

    /**
     * Loads a text view from view
     */
    private TextView getTextView(View view, int textResource) {
        TextView text = null;
        try {
            // With NO_RESOURCE the row must itself be a TextView; a row that is not one yields
            // null rather than an error.
            if (textResource == NO_RESOURCE && view instanceof TextView) {
                text = (TextView) view;
            } else if (textResource != NO_RESOURCE) {
                // The cast fails when the id names a view that is not a TextView, and that failure
                // is rethrown as IllegalStateException. An id absent from the row gives null.
                text = (TextView) view.findViewById(textResource);
            }
        } catch (ClassCastException e) {
            Log.e("AbstractWheelAdapter", "You must supply a resource ID for a TextView");
            throw new IllegalStateException(
                    "AbstractWheelAdapter requires the resource ID to be a TextView", e);
        }
        return text;
    }

    /**
     * Loads view from resources
     */
    private View getView(int resource, ViewGroup parent) {
        switch (resource) {
            case NO_RESOURCE:
                return null;
            case TEXT_VIEW_ITEM_RESOURCE:
                return new TextView(context);
            default:
                // attachToRoot is false: the parent only supplies layout params, and WheelView
                // adds the view to its items layout itself.
                return inflater.inflate(resource, parent, false);
        }
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (datasetObservers == null) {
            datasetObservers = new LinkedList<DataSetObserver>();
        }
        datasetObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (datasetObservers != null) {
            datasetObservers.remove(observer);
        }
    }

    /**
     * Notifies observers about data changing
     */
    protected void notifyDataChangedEvent() {
        if (datasetObservers != null) {
            for (DataSetObserver observer : datasetObservers) {
                // WheelView's observer answers a change by requesting its rows again while reusing
                // the cached views.
                observer.onChanged();
            }
        }
    }

    /**
     * Notifies observers about invalidating data
     */
    protected void notifyDataInvalidatedEvent() {
        if (datasetObservers != null) {
            for (DataSetObserver observer : datasetObservers) {
                // WheelView's observer answers this by dropping its cached views and its scroll
                // offset, so call it when the old views can no longer be reused.
                observer.onInvalidated();
            }
        }
    }
}
