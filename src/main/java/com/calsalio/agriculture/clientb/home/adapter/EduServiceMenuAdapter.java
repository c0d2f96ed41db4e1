/*
 * Binds MenuBean items to the same item_edu_service layout used for AppBean items, filling the
 * name text and the icon URL.
 */
package com.calsalio.agriculture.clientb.home.adapter;

import android.content.Context;

import com.calsalio.agriculture.bean.MenuBean;
import com.calsalio.agriculture.clientb.R;
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;

public class EduServiceMenuAdapter extends BaseRecyclerAdapter<MenuBean> {

    public EduServiceMenuAdapter(Context context) {
        super(context, R.layout.item_edu_service);
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder viewHolder, int position, MenuBean item) {
        viewHolder.setText(R.id.edu_service_name, item.getName())
                .setImageUrl(R.id.edu_service_icon, item.getIcon());
    }
}
