/*
 * Recycler adapter for a list of menu strings in which the row at selectedPosition (initially 0)
 * is drawn with a white background and the selected text colour. Every other row uses the
 * background and normal text colours, which are resolved once in the constructor.
 */
package com.dev.bind.ui.activity.index;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.dev.bind.ui.R;
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;

import java.util.List;

/**
 * 类描述:数据适配器
 */
public class MenuAdapter extends BaseRecyclerAdapter<String> {
    private Context context;
    /**
     * Compared with each row as it is bound. setSelectedPosition only stores the index and does
     * not notify the adapter, so the caller must refresh the old and new rows.
     */
    private int selectedPosition = 0;
    private int lastPosition = 0;

    private int backgroundColor;
    private int selectedTextColor;
    private int normalTextColor;

    public MenuAdapter(List<String> mMenuList, Context context, int... layout) {
        super(mMenuList, context, layout);
        this.context = context;

        selectedTextColor = ContextCompat.getColor(context, R.color.menu_text_sel);
        backgroundColor = ContextCompat.getColor(this.context, R.color.background);
        normalTextColor = ContextCompat.getColor(this.context, R.color.menu_text);
    }

    private void applySelectedStyle(RecyclerViewHolder helper) {
        helper.setBackgroundColor(R.id.item_name, Color.WHITE);
        helper.setTextColor(R.id.item_name, selectedTextColor);
    }

    private void applyNormalStyle(RecyclerViewHolder helper) {
        helper.setBackgroundColor(R.id.item_name, backgroundColor);
        helper.setTextColor(R.id.item_name, normalTextColor);
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder helper, int position, String item) {
        // Both branches set the background and the text colour, so a recycled holder never keeps
        // the selected style from an earlier position.
        if(position == selectedPosition) {
            applySelectedStyle(helper);
        } else {
            applyNormalStyle(helper);
        }
        helper.setText(R.id.item_name, item);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectItem) {
        this.selectedPosition = selectItem;
    }
}
