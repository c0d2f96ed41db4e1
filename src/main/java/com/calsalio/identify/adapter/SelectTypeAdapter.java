/*
 * Styles each dropdown row purely from its item's select flag. The adapter holds no selection of
 * its own, so changing the selection means updating the flags and refreshing the list.
 */
package com.calsalio.identify.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calsalio.identify.R;
import com.calsalio.identify.bean.SelectTypeItemData;
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;

/**
 * Rows of the record-type dropdown; the selected row is drawn in the title green with a check
 * mark.
 */
public class SelectTypeAdapter extends BaseRecyclerAdapter<SelectTypeItemData> {

    public SelectTypeAdapter(Context context) {
        super(context, R.layout.item_identify_select_type);
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder viewHolder, int position, SelectTypeItemData item) {
        viewHolder.setText(R.id.tv_item_identify_select_type_name, item.getName());
        TextView nameView = (TextView) viewHolder.getView(R.id.tv_item_identify_select_type_name);
        // Selected state, colour and check visibility are set on every bind, so a recycled row
        // never keeps the look of its previous item.
        nameView.setSelected(item.getSelect());
        nameView.setTextColor(mContext.getResources().getColor(
                item.getSelect() ? R.color.identify_color_title_green : R.color.identify_color_text_dark));
        viewHolder.getView(R.id.iv_item_identify_select_type_check)
                .setVisibility(item.getSelect() ? View.VISIBLE : View.INVISIBLE);
    }
}
