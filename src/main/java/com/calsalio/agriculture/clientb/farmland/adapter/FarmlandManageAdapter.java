package com.calsalio.agriculture.clientb.farmland.adapter;

import android.content.Context;

import com.calsalio.agriculture.bean.farmland.FarmlandManageBean;
import com.calsalio.agriculture.clientb.R;
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;

/**
 * Binds FarmlandManageBean items to farmland_manage_b_layout rows, putting each entry's name and
 * phone number into two text views.
 */
public class FarmlandManageAdapter extends BaseRecyclerAdapter<FarmlandManageBean> {
    public FarmlandManageAdapter(Context context) {
        super(context, R.layout.farmland_manage_b_layout);
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder viewHolder, int position, FarmlandManageBean item) {
        viewHolder.setText(R.id.farmland_user_name, item.getName());
        viewHolder.setText(R.id.farmland_user_mobile, item.getPhone());
    }
}
