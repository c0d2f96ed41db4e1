/*
 * Binds ChangeBabyItemBean rows for a RecyclerView by handing the context and the
 * change_baby_item_layout row layout to BaseRecyclerAdapter. HelperBindData overrides the base
 * adapter's per-row hook with the item and its position, and sets no views here.
 */
package com.calsalio.agriculture.clientc.family.adapter;

import android.content.Context;

import com.calsalio.agriculture.clientc.R;
import com.calsalio.agriculture.clientc.family.bean.ChangeBabyItemBean;
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;

public class ChangeBabyItemAdapter extends BaseRecyclerAdapter<ChangeBabyItemBean> {
    public ChangeBabyItemAdapter(Context context) {
        super(context, R.layout.change_baby_item_layout);
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder viewHolder, int position, ChangeBabyItemBean item) {

    }
}
