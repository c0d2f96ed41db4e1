/*
 * Binds each homestead manager entry into a list row, writing the item's name and phone number
 * into the row's two text views.
 */
package com.calsalio.agriculture.adapter;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.agriculture.bean.homestead.HomestedManageBean;
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;
import com.cyralio.base.R;

public class HomesteadManageAdapter extends BaseRecyclerAdapter<HomestedManageBean> {
    public HomesteadManageAdapter(Context context) {
        super(context, R.layout.activity_homestead_manage_item_layout);
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder holder, int pos, HomestedManageBean item) {
        SimpleDraweeView icon = (SimpleDraweeView) holder.getView(R.id.user_icon_iv);
        // The raw getter values go straight to setText, with no "--" placeholder for empty text.
        holder.setText(R.id.homestead_item_name, item.getName());
        holder.setText(R.id.homestead_item_mobile, item.getPhone());

    }
}
