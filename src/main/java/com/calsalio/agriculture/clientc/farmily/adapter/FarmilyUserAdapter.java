/*
 * Binds each FarmilyBean to a row built from layout_farmily_user_item, filling the row's name and
 * organisation text views.
 */
package com.calsalio.agriculture.clientc.farmily.adapter;

import android.content.Context;

import com.calsalio.agriculture.clientc.R;
import com.calsalio.agriculture.clientc.user.bean.FarmilyBean;
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;

/**
 * Description : 用户列表适配器
 */
public class FarmilyUserAdapter extends BaseRecyclerAdapter<FarmilyBean>
{
    /**
     * Passes the single row layout id to the base adapter.
     */
    public FarmilyUserAdapter(Context context) {
        super(context, R.layout.layout_farmily_user_item);
    }

    /**
     * Writes the item's name and org name into the row; position is not used.
     */
    @Override
    protected void HelperBindData(RecyclerViewHolder RecyclerViewHolder, int position, FarmilyBean farmilyBean) {
        RecyclerViewHolder.setText(R.id.name_tv, farmilyBean.getName());
        RecyclerViewHolder.setText(R.id.mechanism_tv, farmilyBean.getOrgName());
    }
}
