/*
 * Adapts a list of strings to the wheel. Each item's text is the string at that index, drawn into
 * the text view of the shared item layout through TextWheelAdapter.
 */
package com.calsalio.ui.sdk.wheelview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.calsalio.ui.sdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The simple Array wheel adapter
 * 
 */
public class ArrayWheelAdapter<T> extends TextWheelAdapter {

    // items
    private List<String> items = new ArrayList<String>();

    /**
     * Copies the given list, so later changes to the caller's list do not reach the wheel. The
     * wheelView argument is not kept.
     */
    public ArrayWheelAdapter(Context context,WheelView wheelView,List<String> list) {
        super(context, R.layout.widget_wheelview_item, R.id.tempValue);
        items.clear();
        items.addAll(list);
        setItemTextResource(R.id.tempValue);
    }
    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
      return   super.getItem(index,convertView,parent);
    }

    @Override
    protected CharSequence getItemText(int index) {
        return items.get(index);
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    /**
     * Works like the three-argument constructor, but also applies rangColor to the item text when
     * it is non-empty. A null or empty value leaves the default colour.
     */
    public ArrayWheelAdapter(Context context, WheelView wheelView, List<String> list, String rangColor){
        super(context, R.layout.widget_wheelview_item, R.id.tempValue);

        if(!TextUtils.isEmpty(rangColor)) {
            setAdapterTextViewColor(rangColor);
        }
        items.clear();
        items.addAll(list);

        setItemTextResource(R.id.tempValue);
    }
}
