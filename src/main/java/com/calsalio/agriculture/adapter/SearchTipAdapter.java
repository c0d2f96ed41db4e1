/*
 * Shows map search tips, one per row, with the tip's name and its district followed by its
 * address.
 */
package com.calsalio.agriculture.adapter;

import android.content.Context;

import com.amap.api.services.help.Tip;
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;
import com.cyralio.base.R;

public class SearchTipAdapter extends BaseRecyclerAdapter<Tip> {

    public SearchTipAdapter(Context context, int... layoutIds) {
        super(context, layoutIds);
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder helper, int position, Tip item) {
        // String concatenation turns a null name, district or address into the text "null".
        helper.setText(R.id.tv_item_search_location_name,"" + item.getName());
        helper.setText(R.id.tv_item_search_location_address,item.getDistrict() + item.getAddress());
    }
}
