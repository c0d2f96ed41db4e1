/*
 * Text wheel adapter that can force one colour onto the text of every row. setAdapterTextViewColor
 * parses a colour string into adapterTextColor and notifies the observers. getItem then recolours
 * each row that the base class builds or recycles.
 */
package com.calsalio.ui.sdk.wheelview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Text wheel adapter whose item text colour can be set from a colour string such as "#333333"
 * (the colour the dialogs pass as their item colour).
 */
public abstract class TextWheelAdapter extends AbstractWheelTextAdapter {

    /**
     * Null means no override, so rows keep whatever colour the base class or their layout gave
     * them.
     */
    private Integer adapterTextColor;

    protected TextWheelAdapter(Context context, int itemResource, int itemTextResource) {
        super(context, itemResource, itemTextResource);
    }

    /**
     * Colours every item's text; an empty or unparsable string keeps the layout's colour.
     */
    public void setAdapterTextViewColor(String color) {
        if (TextUtils.isEmpty(color)) {
            adapterTextColor = null;
            return;
        }
        try {
            adapterTextColor = Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            adapterTextColor = null;
        }
        // Notifying makes a listening WheelView request its rows again, so the visible rows pick
        // up the new colour.
        notifyDataChangedEvent();
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = super.getItem(index, convertView, parent);
        if (view != null && adapterTextColor != null) {
            // The text view is found the way the base class finds it, with NO_RESOURCE meaning the
            // row itself. The colour is set after the base class styling, so it also overrides
            // textColor on plain TextView rows.
            View text = itemTextResourceId != NO_RESOURCE ? view.findViewById(itemTextResourceId) : view;
            if (text instanceof TextView) {
                ((TextView) text).setTextColor(adapterTextColor);
            }
        }
        return view;
    }
}
